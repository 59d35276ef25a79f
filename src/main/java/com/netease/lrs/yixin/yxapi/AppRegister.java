/*
 * Broadcast receiver the Yixin game SDK uses for registration: it logs when Yixin starts and
 * supplies the game id, which it reads from the global SDK instance.
 */
package com.netease.lrs.yixin.yxapi;

import com.netease.ntunisdk.SdkYixin;
import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import im.yixin.gamesdk.api.YXGameAPIBaseBroadcastReceiver;
import im.yixin.open.sdk.channel.YXMessageProtocol;

public class AppRegister extends YXGameAPIBaseBroadcastReceiver {
    @Override
    protected void onAfterYixinStart(YXMessageProtocol yxMessageProtocol) {
        UniSdkUtils.i("UniSDK yixin", "onAfterYixinStart");
    }

    @Override
    protected String getGameId() {
        UniSdkUtils.i("UniSDK yixin", "getGameId");

        // The id comes from the Yixin API held by SdkMgr's current instance, so SdkMgr must
        // already hold a SdkYixin.
        GamerInterface gmProvider = SdkMgr.getInst();
        SdkYixin sdkYixin = null;
        if(null != gmProvider && gmProvider instanceof SdkYixin){
            sdkYixin = (SdkYixin)gmProvider;
        }
        return sdkYixin.getYXGameApi().getGameId();
    }
}
