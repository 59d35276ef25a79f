/*
 * Stand-in for the Yixin open SDK's "show message" request (type 3) that the Yixin app sends to
 * bring the game to the front.
 */
package im.yixin.open.sdk.api;

import android.os.Bundle;

public class ShowYXMessageFromYX {
    public static final int TYPE = 3;

    public static class Req extends BaseReq {
        public static final String KEY_EXT_INFO = "_yxapi_showmessage_req_extinfo";

        public String extInfo;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_EXT_INFO, extInfo);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            extInfo = bundle.getString(KEY_EXT_INFO);
        }
    }
}
