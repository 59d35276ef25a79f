/*
 * Parses each incoming broadcast into a YXMessageProtocol and dispatches it by command. A valid
 * launch command registers the game through the api returned by YXGameApiFactory, then calls
 * onAfterYixinStart. Any other valid command goes to onOtherYixinNotify together with the intent
 * extras. Invalid or unparsable data is only logged. Subclasses supply the game id and may
 * override the two hooks, which do nothing by default.
 */
package im.yixin.gamesdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import im.yixin.open.sdk.channel.YXMessageProtocol;
import im.yixin.open.sdk.channel.YXMessageUtil;
import im.yixin.util.YXLog;

import java.util.Date;

public abstract class YXGameAPIBaseBroadcastReceiver extends BroadcastReceiver {
    public YXGameAPIBaseBroadcastReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        YXMessageProtocol protocol = YXMessageProtocol.parseProtocol(intent);
        if (protocol != null && protocol.isValid()) {
            YXLog.i(YXGameAPIBaseBroadcastReceiver.class, "Client data received@" + new Date() + ": "
                    + "PackageName=" + context.getPackageName() + ","
                    + "AppId=" + protocol.getAppId() + ","
                    + "Command=" + protocol.getCommand() + ","
                    + "SdkVersion=" + protocol.getSdkVersion() + ","
                    + "appPackage=" + protocol.getAppPackage());
            // The match ignores case, so "YixinLaunch" and "YIXINLAUNCH" are also treated as a
            // launch.
            if ("yixinlaunch".equalsIgnoreCase(protocol.getCommand())) {
                String gameId = getGameId();
                // A blank id skips registration only; onAfterYixinStart still runs afterwards.
                if (YXMessageUtil.isBlank(gameId)) {
                    YXLog.e(YXGameAPIBaseBroadcastReceiver.class, "Error gameId， gameId=" + gameId);
                } else {
                    YXGameApi api = YXGameApiFactory.get();
                    api.registerGame();
                }
                onAfterYixinStart(protocol);
            } else {
                onOtherYixinNotify(protocol, intent.getExtras());
            }
        } else {
            YXLog.e(YXGameAPIBaseBroadcastReceiver.class, "data received, but !protocol.isValid()");
        }
    }

    /**
     * The value is only checked for blankness here and is not passed to registerGame.
     */
    protected abstract String getGameId();

    protected void onAfterYixinStart(YXMessageProtocol protocol) {
    }

    protected void onOtherYixinNotify(YXMessageProtocol protocol, Bundle bundle) {
    }
}
