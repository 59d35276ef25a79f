/*
 * Unity player activity that, when created, stores itself and the package name in static fields
 * and then starts the game's Java helpers one after another, ending with SdkMgr.init. It keeps the
 * PluginPermission it creates so that permission results can be forwarded to it. It passes every
 * activity result to ImagePicker, and it can switch the window to immersive full-screen.
 */
package com.netease.lrs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.netease.lgd.LgdDeviceInfo;
import com.netease.lgd.OrbitDownloader;
import com.netease.lgd.ScreenUtil;
import com.netease.ntunisdk.base.SdkMgr;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher activity: the Unity player activity with the game's Java bridges set going.
 */
public class AppActivity extends UnityPlayerActivity {
    public static final String TAG = "LRS";
    /**
     * Latest created instance, set in onCreate; null before the first onCreate and never cleared
     * here.
     */
    public static AppActivity currentActivity;
    private static String packName;

    private PluginPermission pluginPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both statics are filled before any helper below runs, so a helper that reads them during
        // its own init sees this instance.
        currentActivity = this;
        packName = getPackageName();
        Log.d(TAG, "AppActivity onCreate");

        ScreenUtil.setActivity(this);
        ScreenUtil.initScreen();
        AppDumpUtil.getInstance().Initialize(this);
        ImagePicker.getInstance().init(this);
        CCManager.getInstance().context = this;
        UpdateNewVersion.getInstance().init(this);
        LgdDeviceInfo.initDeviceInfo(this);
        OrbitDownloader.initDownloader(this);
        // Created before SdkMgr.init and kept in a field so onRequestPermissionsResult can forward
        // to it; that forwarding needs onCreate to have run first.
        pluginPermission = new PluginPermission(this);
        SdkMgr.init(this);
    }

    public static String getPackName() {
        return packName;
    }

    public PluginPermission getPluginPermission() {
        return pluginPermission;
    }

    /**
     * Hides the navigation bar immersively, and the status bar too when hideStatusBar is true.
     */
    public void hideNavigationBar(boolean hideStatusBar) {
        // LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION lay the content out as if the bar were gone,
        // HIDE_NAVIGATION hides it, and IMMERSIVE_STICKY lets a swipe show it only briefly.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (hideStatusBar) {
            // The matching pair for the status bar: the content is laid out behind it and the bar
            // is hidden.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super, and ImagePicker receives every result whatever its request code.
        ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pluginPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
