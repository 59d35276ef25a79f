/*
 * Receives every platform result; init, login and pay results arrive on the main thread, while
 * onLogout and exitSuc run on the caller's thread.
 */
package com.dc.sdk.platform;

import com.dc.sdk.verify.DCToken;

/**
 * 平台回调
 */
public interface DCInitListener {

	void onInitResult(int resultCode, String msg);

	void onLoginResult(int resultCode, DCToken dcToken);

	void onSwitchAccount(DCToken dcToken);

	void onLogout();

	void onPayResult(int resultCode, String msg);

	void exitSuc();
}
