// Stand-in for the UniSDK base library's game-facing interface: what the game calls on SdkMgr.getInst().
package com.netease.ntunisdk.base;

public interface GamerInterface {
    String getChannel();

    String getPropStr(String name);

    int getPropInt(String name, int defaultValue);

    void setPropStr(String name, String value);

    void setPropInt(String name, int value);

    void setGameListener(GameListener listener);

    void ntInit(OnFinishInitListener listener);

    void login();

    void logout();

    boolean hasLogin();

    String getLoginUid();

    String getLoginSession();

    void checkOrder(OrderInfo order);

    void ntExtendFunc(String json);

    void ntSetFloatBtnVisible(boolean visible);

    void ntOnResume();

    void ntOnPause();

    void ntExit();
}
