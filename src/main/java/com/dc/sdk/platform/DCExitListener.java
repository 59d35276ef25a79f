/*
 * Callback that DCPlatform.exitSDK runs first, before the init listener's exitSuc.
 */
package com.dc.sdk.platform;

/**
 * 退出回调
 */
public interface DCExitListener {

	void onGameExit();
}
