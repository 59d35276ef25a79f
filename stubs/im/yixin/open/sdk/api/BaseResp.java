/*
 * Stand-in for the Yixin open SDK's response base class: the Yixin app's answer to a request of
 * the game, carried in an intent's extras.
 */
package im.yixin.open.sdk.api;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String KEY_ERR_CODE = "_yxapi_baseresp_errcode";
    public static final String KEY_ERR_STR = "_yxapi_baseresp_errstr";
    public static final String KEY_TRANSACTION = "_yxapi_baseresp_transaction";

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(BaseReq.KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
