package com.netease.lrs.yixin.yxapi;

import android.content.Context;

import com.netease.ntunisdk.SdkYixin;
import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import im.yixin.open.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.open.sdk.channel.YXMessageProtocol;

/**
 * Yixin calls this receiver to get the app id to register with. The app id is the game id from the
 * Yixin game API.
 */
public class AppRegister extends YXAPIBaseBroadcastReceiver {
    @Override
    protected void onAfterYixinStart(YXMessageProtocol yxMessageProtocol) {
        UniSdkUtils.i("UniSDK yixin", "onAfterYixinStart");
    }

    @Override
    protected String getAppId(Context context) {
        UniSdkUtils.i("UniSDK yixin", "getAppId");

        GamerInterface gmProvider = SdkMgr.getInst();
        SdkYixin sdkYixin = null;
        if(null != gmProvider && gmProvider instanceof SdkYixin){
            sdkYixin = (SdkYixin)gmProvider;
        }
        // This requires SdkMgr's current instance to be an SdkYixin.
        return sdkYixin.getYXGameApi().getGameId();
    }
}
