// Stand-in for the GM bridge library's IPC to a GM page in another process: a broadcast in the app's
// package carrying the message.
package com.netease.unisdk.gmbridge5.aidl;

import android.content.Context;
import android.content.Intent;

public class IPCBridgeManager {
    public static final String ACTION = "com.netease.unisdk.gmbridge5.IPC";
    public static final String EXTRA_MESSAGE = "message";

    private final Context context;

    public IPCBridgeManager(Context context) {
        this.context = context;
    }

    public void send(String message) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
