/*
 * Entry points the game calls for init, login, logout, pay and exit, sharing state through DCSDK's
 * single instance. init must come first, since it stores the listener and context that the other
 * calls read. Init, login and pay each start a new thread for server work and hand results back
 * through DCSDK.onResult or runOnMainThread, so listener callbacks land on the main thread. Login
 * stores the token only on success; logout clears it, and isLoginState just tests it for null.
 */
package com.dc.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dc.sdk.DCSDK;
import com.dc.sdk.PayParams;
import com.dc.sdk.UserParams;
import com.dc.sdk.analytics.DCDManager;
import com.dc.sdk.analytics.DCDevice;
import com.dc.sdk.log.Log;
import com.dc.sdk.utils.GUtils;
import com.dc.sdk.verify.DCOrder;
import com.dc.sdk.verify.DCProxy;
import com.dc.sdk.verify.DCToken;

/**
 * 平台接口: 服务器请求在后台线程, 回调在主线程
 */
public class DCPlatform {

	private static DCPlatform instance;

	private DCPlatform() {
	}

	public static DCPlatform getInstance() {
		if (instance == null)
			instance = new DCPlatform();
		return instance;
	}

	/**
	 * 初始化: 读取设置, 采集并提交设备信息, 回调onInitResult 1, 无法启动时2
	 */
	public void init(final Context context, DCInitListener listener) {
		final DCSDK sdk = DCSDK.getInstance();
		// The listener is stored before the checks so even the failure code 2 below reaches it.
		sdk.setInitListener(listener);
		sdk.setContext(context);
		// An app id of 0 means dc_app_id is missing or not an integer in the meta-data; the
		// context check runs after setContext, which ignores null.
		if (context == null || sdk.getAppID() == 0 || TextUtils.isEmpty(sdk.getAppKey())) {
			sdk.onResult(2, "no context or settings");
			return;
		}
		new Thread("DCPlatform-init") {
			@Override
			public void run() {
				// A null device info ends init with code 2, and the device info is never
				// submitted.
				DCDevice device = DCDManager.getInstance().collectDeviceInfo(context, sdk.getCurrSdkIdToGame(),
						sdk.getAppID(), sdk.getCurrChannel(), sdk.getSubChannel());
				if (device == null) {
					sdk.onResult(2, "collect device info failed");
					return;
				}
				DCDManager.getInstance().submitDeviceInfo(sdk.getDeviceURL(), null, device);
				// Code 1 is sent once submitDeviceInfo returns; nothing from that call is checked
				// first.
				sdk.onResult(1, "init success");
			}
		}.start();
	}

	/**
	 * 登录: 以设备账号向服务器验证, 成功回调onLoginResult 4, 失败5
	 */
	public void login(Activity activity) {
		final DCSDK sdk = DCSDK.getInstance();
		new Thread("DCPlatform-login") {
			@Override
			public void run() {
				// Uses the SDK's current context rather than the activity parameter; with no
				// context the user id is null.
				Context context = sdk.getContext();
				UserParams user = new UserParams();
				user.setUserId(context == null ? null : GUtils.getDeviceID(context));
				final DCToken token = DCProxy.auth(user);
				// A failed token is not stored, so any earlier successful token stays in place.
				if (token.isSuc())
					sdk.setUToken(token);
				final DCInitListener listener = sdk.getInitListener();
				if (listener == null)
					return;
				sdk.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// Success maps to 4 and failure to 5; the token object is passed either
						// way.
						listener.onLoginResult(token.isSuc() ? 4 : 5, token);
					}
				});
			}
		}.start();
	}

	public void logout() {
		// The listener is told on the caller's thread, not posted to the main thread.
		DCSDK.getInstance().setUToken(null);
		DCInitListener listener = DCSDK.getInstance().getInitListener();
		if (listener != null)
			listener.onLogout();
	}

	public boolean isLoginState() {
		return DCSDK.getInstance().getUToken() != null;
	}

	/**
	 * 支付: 向服务器取订单, 计费未支付回调33, 没有订单回调11
	 */
	public void pay(Activity activity, final PayParams params) {
		final DCSDK sdk = DCSDK.getInstance();
		new Thread("DCPlatform-pay") {
			@Override
			public void run() {
				// Snapshot of the pay result count, taken before the order request. If DCProxy
				// delivers a result through onResult while getYiXinOrder runs, the count differs
				// afterward. For example, 3 becomes 4 after a code 34, so no second result (11) is
				// sent.
				int results = sdk.getPayResults();
				DCOrder order = DCProxy.getYiXinOrder(params);
				if (order == null) {
					// 服务器拒绝的订单已由DCProxy回调
					if (sdk.getPayResults() == results)
						sdk.onResult(11, "no order");
					return;
				}
				Log.d("DCSDK", "billing " + order + " answered unpaid");
				// Any returned order ends in code 33.
				sdk.onResult(33, "unpaid");
			}
		}.start();
	}

	public void exitSDK(DCExitListener listener) {
		// A null listener throws NullPointerException here, so exitSuc is never reached.
		listener.onGameExit();
		DCInitListener initListener = DCSDK.getInstance().getInitListener();
		if (initListener != null)
			initListener.exitSuc();
	}
}
