// Stand-in for the UniSDK base library's init listener: the game learns the channel's init result.
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
