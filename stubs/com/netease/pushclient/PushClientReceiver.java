// Stands in for the push SDK's client receiver. The push service's broadcasts become calls:
// ACTION_NEW_DEVID (extra "devid") -> onGetNewDevId, ACTION_NOTIFY_MESSAGE (extras "title", "msg",
// "ext") -> onReceiveNotifyMessage, whose base shows the notification with the message's icon,
// unless the app is in front and force-show is off.
package com.netease.pushclient;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.netease.push.utils.NotifyMessage;

import java.util.List;

public abstract class PushClientReceiver extends BroadcastReceiver {
    public static final String ACTION_NEW_DEVID = "com.netease.pushclient.NEW_DEVID";
    public static final String ACTION_NOTIFY_MESSAGE = "com.netease.pushclient.NOTIFY_MESSAGE";
    private static final String CHANNEL_ID = "push";
    private static int notifyId;
    private boolean forceShowMsgOnFront;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NEW_DEVID.equals(intent.getAction())) {
            onGetNewDevId(context, intent.getStringExtra("devid"));
        } else if (ACTION_NOTIFY_MESSAGE.equals(intent.getAction())) {
            onReceiveNotifyMessage(context, new NotifyMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("msg"), intent.getStringExtra("ext")));
        }
    }

    public abstract void onGetNewDevId(Context context, String regid);

    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
        if (isAppInFront(context) && !forceShowMsgOnFront) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(notifyMessage.getIcon())
                .setContentTitle(notifyMessage.getTitle())
                .setContentText(notifyMessage.getMsg())
                .setAutoCancel(true);
        manager.notify(++notifyId, builder.build());
    }

    public void setForceShowMsgOnFront(boolean forceShowMsgOnFront) {
        this.forceShowMsgOnFront = forceShowMsgOnFront;
    }

    private static boolean isAppInFront(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid() || context.getPackageName().equals(process.processName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
