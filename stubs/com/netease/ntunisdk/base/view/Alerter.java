// Stand-in for the UniSDK base library's styled alert dialog.
package com.netease.ntunisdk.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Alerter {
    private final Context context;

    public Alerter(Context context) {
        this.context = context;
    }

    /** A dialog closed only by its buttons; the negative button shows when negativeText is given. */
    public void showDialog(String title, String message, String positiveText,
                           DialogInterface.OnClickListener positiveListener, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(false).setPositiveButton(positiveText, positiveListener);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }
        builder.show();
    }
}
