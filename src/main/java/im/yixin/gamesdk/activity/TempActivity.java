/*
 * Shows a short-lived activity that ignores touches, requests the INTERNET permission on API 23
 * and above, and closes once the result arrives.
 */
package im.yixin.gamesdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import im.yixin.util.YXLog;

public class TempActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_NOT_TOUCHABLE makes touches pass through this window to whatever lies behind it
        // while the request is pending.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // requestPermissions exists only from API 23; below that no request is sent, so the
        // activity closes at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1 is never checked in onRequestPermissionsResult; any result closes the
            // activity.
            TempActivity.this.requestPermissions(new String[]{
                            Manifest.permission.INTERNET}
                    , 1);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        YXLog.i(TempActivity.class, "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishing without reading grantResults ends the activity whether the permission was
        // granted or denied.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YXLog.i(TempActivity.class, "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
