// Stand-in for the UniSDK base library's splash screen: a full-screen colour that closes by itself
// and then tells its listener.
package com.netease.ntunisdk.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class StartupDialog {
    public static final long SHOW_MILLIS = 2000;

    public interface StartupFinishListener {
        void finishListener();
    }

    public static void popStartup(Context ctx, final StartupFinishListener listener, int color) {
        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_NoTitleBar_Fullscreen);
        View view = new View(ctx);
        view.setBackgroundColor(color);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.finishListener();
            }
        });
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, SHOW_MILLIS);
    }
}
