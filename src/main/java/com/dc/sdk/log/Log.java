/*
 * Thin wrapper over android.util.Log that passes each message through String.valueOf, so a null
 * message is logged as the text null instead of being handed to android.util.Log as null.
 */
package com.dc.sdk.log;

/**
 * 日志
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, String.valueOf(msg), tr);
	}
}
