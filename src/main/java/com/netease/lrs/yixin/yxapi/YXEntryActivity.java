/*
 * Entry activity the Yixin game SDK opens to deliver responses and requests. Responses are passed
 * on to the active SdkYixin instance, and a type 3 request launches the game package. Both
 * callbacks end by finishing the activity.
 */
package com.netease.lrs.yixin.yxapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.netease.ntunisdk.SdkYixin;
import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import im.yixin.gamesdk.api.BaseYXGameEntryActivity;
import im.yixin.open.sdk.api.BaseReq;
import im.yixin.open.sdk.api.BaseResp;
import im.yixin.open.sdk.api.ShowYXMessageFromYX;

public class YXEntryActivity extends BaseYXGameEntryActivity {


    private static final String TAG = "UniSDK yixin YXEntryActivity";

    @Override
    public void onResp(BaseResp baseResp) {
        UniSdkUtils.i(TAG, "onResp");

        // A response is dropped when the global SDK instance is not the Yixin one.
        GamerInterface gmProvider = SdkMgr.getInst();
        if(null != gmProvider && gmProvider instanceof SdkYixin){
            ((SdkYixin)gmProvider).onResp(baseResp);
        }

        finish();
    }

    // Handles requests from Yixin; a type 3 request relaunches the game
    @Override
    public void onReq(BaseReq baseReq) {
        UniSdkUtils.i(TAG, "raw onReq called: type="+baseReq.getType()+", transaction=" + baseReq.transaction);
        if (baseReq.getType() == 3) {
            ShowYXMessageFromYX.Req decodedReq = (ShowYXMessageFromYX.Req) baseReq;
            UniSdkUtils.i(TAG, "raw onReq called ShowYXMessageFromYX.Req, extend="+decodedReq.extInfo+", transcion=" + decodedReq.transaction);
            // The Handler binds to the calling thread's looper, so the launch runs only after
            // onReq returns, after finish() below has been requested.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PackageManager packageManager = YXEntryActivity.this.getApplicationContext().getPackageManager();
                    String pkgName = "com.netease.lrs.yixin";
                    Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
                    // CLEAR_TOP brings an already running game activity forward by clearing
                    // activities above it, and NEW_TASK starts the game in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    YXEntryActivity.this.startActivity(intent);
                }
            });

        }
        finish();
    }

}
