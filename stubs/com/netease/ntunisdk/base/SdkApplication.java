// Stand-in for the UniSDK base library's channel application: the hooks UniSdkApplication calls.
package com.netease.ntunisdk.base;

import android.app.Application;
import android.content.Context;

public abstract class SdkApplication {
    protected Context myCtx;

    public SdkApplication(Context context) {
        myCtx = context;
    }

    public abstract String getChannel();

    public void handleOnApplicationAttachBaseContext(Context context, Application application) {
    }

    public void handleOnApplicationOnCreate(Context context, Application application) {
    }
}
