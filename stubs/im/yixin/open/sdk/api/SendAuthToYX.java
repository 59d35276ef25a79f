/*
 * Stand-in for the Yixin open SDK's auth exchange: its response (type 2) carries the auth code.
 */
package im.yixin.open.sdk.api;

import android.os.Bundle;

public class SendAuthToYX {
    public static final int TYPE = 2;

    public static class Resp extends BaseResp {
        public static final String KEY_CODE = "_yxapi_sendauth_resp_code";

        public String code;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_CODE, code);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(KEY_CODE);
        }
    }
}
