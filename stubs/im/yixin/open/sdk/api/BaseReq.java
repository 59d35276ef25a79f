/*
 * Stand-in for the Yixin open SDK's request base class: a request that the Yixin app sends to the
 * game, carried in an intent's extras.
 */
package im.yixin.open.sdk.api;

import android.os.Bundle;

public abstract class BaseReq {
    public static final String KEY_TYPE = "_yxapi_command_type";
    public static final String KEY_TRANSACTION = "_yxapi_basereq_transaction";

    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
