/*
 * Handles push client callbacks. It logs newly issued device IDs, and for each notification it
 * sets the app's icon and forces display while the app is in front, then passes the message to the
 * base class.
 */
package com.netease.lrs;

import android.content.Context;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

import java.util.Random;

public class MyPushClientReceiver extends PushClientReceiver {
  public static final String TAG = "NGPush_" + MyPushClientReceiver.class.getSimpleName();
  private static final Random random = new Random(System.currentTimeMillis());
  
  @Override
  public void onGetNewDevId(Context context, String regid) {
    Log.d(TAG, "onGetNewDevId");
    Log.d(TAG, "regid:"+ regid);
  }

  @Override
  public void onReceiveNotifyMessage(final Context context, final NotifyMessage notifyMessage) {
    Log.i(TAG, "onReceiveNotifyMessage");
    Log.d(TAG, "notifyMessage=" + notifyMessage);
    notifyMessage.setIcon(context.getApplicationInfo().icon);
    // Set before super.onReceiveNotifyMessage so that this message is shown even while the app is
    // in front.
    this.setForceShowMsgOnFront(true);
    super.onReceiveNotifyMessage(context, notifyMessage);
  }

}
