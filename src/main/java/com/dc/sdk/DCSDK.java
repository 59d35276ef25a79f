/*
 * Holds the SDK's shared state in one lazily created instance: the application context, the
 * current activity, the manifest meta-data settings, the login token, the init listener and a
 * count of pay results delivered. Settings are read from the meta-data of whatever getContext
 * returns, so they stay empty until setContext, onAppCreate, onAppAttachBaseContext or
 * onCreate(Activity) has supplied a context. The lifecycle callbacks only keep the contexts
 * current or write a log line. onResult is the single path by which init and pay result codes
 * reach the listener, always by posting to the main thread.
 */
package com.dc.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dc.sdk.log.Log;
import com.dc.sdk.platform.DCInitListener;
import com.dc.sdk.verify.DCToken;

/**
 * SDK设置与状态: 设置来自manifest的meta-data, 当前activity与application由生命周期回调保存
 */
public class DCSDK {

	private static DCSDK instance;

	private Context applicationContext;
	private Activity activity;
	private Bundle settings;
	/**
	 * Null means logged out, which is what DCPlatform.isLoginState tests; volatile because
	 * DCPlatform's login thread writes it while other threads read it.
	 */
	private volatile DCToken uToken;
	private DCInitListener initListener;
	// 已回调的支付结果个数
	private volatile int payResults;

	private DCSDK() {
	}

	public static DCSDK getInstance() {
		if (instance == null)
			instance = new DCSDK();
		return instance;
	}

	/**
	 * 读取设置, 还没有context时为空
	 */
	private Bundle getSettings() {
		Context context = getContext();
		// Only a non-null Bundle is cached, so a failed lookup, a missing context or an app with
		// no meta-data is retried on every later call.
		if (settings == null && context != null) {
			try {
				settings = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("DCSDK", "read settings failed", e);
			}
		}
		// With Bundle.EMPTY a missing key reads as 0 from getInt and null from getString, which
		// DCPlatform.init takes as unconfigured.
		return settings == null ? Bundle.EMPTY : settings;
	}

	public int getAppID() {
		// Bundle.getInt returns 0 when the key holds a non-integer value, so a meta-data value
		// stored as a string also reads as 0 here.
		return getSettings().getInt("dc_app_id");
	}

	public String getAppKey() {
		return getSettings().getString("dc_app_key");
	}

	public int getCurrChannel() {
		return getSettings().getInt("dc_channel_id");
	}

	public int getSubChannel() {
		return getSettings().getInt("dc_sub_channel_id");
	}

	public int getCurrSdkIdToGame() {
		return getSettings().getInt("dc_sdk_id");
	}

	public String getAuthURL() {
		return getSettings().getString("dc_auth_url");
	}

	public String getOrderURL() {
		return getSettings().getString("dc_order_url");
	}

	public String getOrderInfoURL() {
		return getSettings().getString("dc_order_info_url");
	}

	public String getDeviceURL() {
		return getSettings().getString("dc_device_url");
	}

	/**
	 * 当前activity, 没有时为application的context
	 */
	public Context getContext() {
		return activity != null ? activity : applicationContext;
	}

	public void setContext(Context context) {
		// Only the first non-null context is kept, reduced to its application context; later calls
		// are ignored, but onAppCreate and onAppAttachBaseContext overwrite it directly.
		if (applicationContext == null && context != null)
			applicationContext = context.getApplicationContext();
	}

	public DCToken getUToken() {
		return uToken;
	}

	public void setUToken(DCToken uToken) {
		this.uToken = uToken;
	}

	public DCInitListener getInitListener() {
		return initListener;
	}

	public void setInitListener(DCInitListener initListener) {
		this.initListener = initListener;
	}

	public int getPayResults() {
		return payResults;
	}

	/**
	 * 结果回调: 初始化结果(1, 2)与支付结果(10, 11, 33, 34)在主线程交给初始化监听
	 */
	public void onResult(final int code, final String msg) {
		Log.d("DCSDK", "onResult code:" + code + " msg:" + msg);
		// Copied once so both posted runnables use the listener present when the result arrived,
		// even if setInitListener replaces it before they run.
		final DCInitListener listener = initListener;
		if (listener == null)
			return;
		// Codes outside the two groups, such as login codes 4 and 5, are only logged here.
		switch (code) {
		case 1:
		case 2:
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					listener.onInitResult(code, msg);
				}
			});
			break;
		case 10:
		case 11:
		case 33:
		case 34:
			// Counted on the calling thread before the post, so DCPlatform.pay sees the change as
			// soon as onResult returns.
			payResults++;
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					listener.onPayResult(code, msg);
				}
			});
			break;
		}
	}

	public void runOnMainThread(Runnable runnable) {
		// Always posts, so even a caller already on the main thread gets the runnable run later,
		// not inline.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void onAppCreate(Application application) {
		// Overwrites whatever setContext stored, unlike setContext itself.
		this.applicationContext = application;
	}

	public void onAppAttachBaseContext(Application application, Context base) {
		this.applicationContext = application;
	}

	public void onAppConfigurationChanged(Application application, Configuration newConfig) {
		Log.d("DCSDK", "onAppConfigurationChanged " + newConfig);
	}

	public void onTerminate() {
		Log.d("DCSDK", "onTerminate");
	}

	public void onCreate(Activity activity) {
		// The activity becomes getContext's answer; setContext records its application context
		// only if none is stored yet.
		this.activity = activity;
		setContext(activity);
	}

	public void onCreate() {
		Log.d("DCSDK", "onCreate");
	}

	public void onStart() {
		Log.d("DCSDK", "onStart");
	}

	public void onResume() {
		Log.d("DCSDK", "onResume");
	}

	public void onPause() {
		Log.d("DCSDK", "onPause");
	}

	public void onStop() {
		Log.d("DCSDK", "onStop");
	}

	public void onDestroy() {
		// Lets getContext fall back to the application context after the activity is gone.
		activity = null;
	}
}
