// Stand-in for the UniSDK base library's Application: creates the channel's SdkApplication named by
// the manifest meta-data "unisdk_channel" and calls its attach and create hooks.
package com.netease.ntunisdk.base;

import android.app.Application;
import android.content.Context;

public class UniSdkApplication extends Application {
    private SdkApplication sdkApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        String channel = SdkMgr.getMetaData(base, "unisdk_channel");
        try {
            sdkApplication = (SdkApplication) Class.forName("com.netease.ntunisdk.Application" + channel)
                    .getConstructor(Context.class).newInstance(base);
        } catch (Exception e) {
            throw new IllegalStateException("no application for channel " + channel, e);
        }
        sdkApplication.handleOnApplicationAttachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sdkApplication.handleOnApplicationOnCreate(this, this);
    }
}
