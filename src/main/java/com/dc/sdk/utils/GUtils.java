/*
 * Static helpers that read device values from Android: the Android ID, the Wi-Fi MAC address and
 * the screen density.
 */
package com.dc.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class GUtils {

	public static String getDeviceID(Context context) {
		// The result can be null where the platform has no Android ID.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMacAddress(Context context) {
		// Uses the application context, so any context, including an activity, is accepted without
		// holding onto it.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		// Empty when no Wi-Fi manager or connection info is available; otherwise whatever the
		// platform reports.
		return info == null ? "" : info.getMacAddress();
	}

	public static int getScreenDpi() {
		// System-wide display metrics, so no activity is needed.
		return Resources.getSystem().getDisplayMetrics().densityDpi;
	}

	public static int getScreenDpi(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the default display through the activity's window manager, so it needs a live
		// activity.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.densityDpi;
	}
}
