// Stand-in for the UniSDK base library's manager: creates the channel named by the manifest meta-data
// "unisdk_channel" and the inner channels named by "unisdk_inner_channels" (comma separated).
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.download.Downloader;

public class SdkMgr {
    /** Version of the base library whose behaviour this stand-in follows. */
    private static final String BASE_VERSION = "1.4.5";

    private static SdkBase inst;

    public static void init(Context ctx) {
        UniSdkUtils.isDebug = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        inst = createChannel(ctx, getMetaData(ctx, "unisdk_channel"));
        String innerChannels = getMetaData(ctx, "unisdk_inner_channels");
        if (!TextUtils.isEmpty(innerChannels)) {
            for (String channel : innerChannels.split(",")) {
                inst.addInnerSdk(createChannel(ctx, channel.trim()));
            }
        }
    }

    public static GamerInterface getInst() {
        return inst;
    }

    public static Downloader getDLInst() {
        return Downloader.getInstance();
    }

    public static String getBaseVersion() {
        return BASE_VERSION;
    }

    static String getMetaData(Context ctx, String name) {
        try {
            Bundle metaData = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // Channel classes are named "Sdk" + the channel as written, or with its first letter upper case.
    private static SdkBase createChannel(Context ctx, String channel) {
        String[] names = {channel, Character.toUpperCase(channel.charAt(0)) + channel.substring(1)};
        for (String name : names) {
            try {
                return (SdkBase) Class.forName("com.netease.ntunisdk.Sdk" + name)
                        .getConstructor(Context.class).newInstance(ctx);
            } catch (ClassNotFoundException e) {
                // try the next spelling
            } catch (Exception e) {
                throw new IllegalStateException("cannot create channel " + channel, e);
            }
        }
        throw new IllegalStateException("no channel class for " + channel);
    }
}
