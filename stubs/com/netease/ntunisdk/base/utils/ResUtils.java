// Stand-in for the UniSDK base library's resource lookup by name.
package com.netease.ntunisdk.base.utils;

import android.content.Context;

public class ResUtils {
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
