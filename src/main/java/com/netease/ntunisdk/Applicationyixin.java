/*
 * Sets up the Yixin game API during application startup, but only in the app's main process. The
 * attach-base-context hook creates the API and stores it in a static field. The create hook then
 * reads that field and starts initialization, and the callback records the outcome in
 * SdkYixin.INIT_S. The attach hook must run first; otherwise the field is null and initialization
 * is skipped.
 */
package com.netease.ntunisdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.ntunisdk.base.SdkApplication;

import im.yixin.gamesdk.api.YXGameApi;
import im.yixin.gamesdk.api.YXGameApiFactory;
import im.yixin.gamesdk.api.YXGameCallbackListener;

public class Applicationyixin extends SdkApplication {

    /**
     * Shared by both lifecycle hooks; it stays null in other processes or if attach never ran.
     */
    public static YXGameApi mYXGameApi;

    public Applicationyixin(Context context) {
        super(context);
    }

    @Override
    public String getChannel() {
        return "yixin";
    }

    @Override
    public void handleOnApplicationOnCreate(Context context, Application application) {
        Log.d("yixin", "#handleOnApplicationOnCreate#");
        if (isMainProcess(context)) {
            if (mYXGameApi != null) {
                mYXGameApi.onApplicationCreate(application, new YXGameCallbackListener<Void>() {
                    @Override
                    public void callback(int statusCode, Void info) {
                        // Only status 0 and -2 change INIT_S; any other status leaves it as it
                        // was.
                        if (statusCode == 0) {
                            // init success

                            SdkYixin.INIT_S = SdkYixin.INIT_SUCCESS;
                            Log.d("yixin", "#INIT_SUCCESS#");

                        } else if (statusCode == -2) {
                            // init failed

                            SdkYixin.INIT_S = SdkYixin.INIT_ERROR;
                            Log.d("yixin", "#INIT_ERROR#");

                        }
                    }
                });
            }

        }
    }

    @Override
    public void handleOnApplicationAttachBaseContext(Context context, Application application) {
        Log.d("yixin", "#handleOnApplicationAttachBaseContext#");
        if (isMainProcess(context)) {

            Log.d("yixin", "#create#");
            YXGameApi api = YXGameApiFactory.create(context);

            // The field is set only after this call returns, so if it throws, the field stays
            // null.
            api.onApplicationAttachBaseContext(application, context);
            mYXGameApi = api;

        }
    }

    private String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();

            ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

            // Finds the running process whose pid matches this one; no match or any exception
            // yields null.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private boolean isMainProcess(Context context) {
        // The main process is the one named exactly like the package; a null name never matches a
        // non-null package name.
        return TextUtils.equals(getCurrentProcessName(context), context.getPackageName());
    }
}
