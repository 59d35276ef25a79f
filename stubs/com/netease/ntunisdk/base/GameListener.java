// Stand-in for the UniSDK base library's result listeners: what the channels hand back to the game.
package com.netease.ntunisdk.base;

public interface GameListener {
    void loginDone(int code);

    void logoutDone(int code);

    void checkOrderDone(OrderInfo order);

    void extendFuncCall(String json);
}
