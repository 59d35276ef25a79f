// Stand-in for the GM bridge library's string preloading. The GM page's strings come with the page,
// which is a web service not here, so there is nothing to preload.
package com.netease.unisdk.gmbridge5.data;

import android.content.Context;

public class I18nManager {
    public static void preGMStrings(Context context) {
    }
}
