/*
 * Stand-in for the Yixin pay SDK (a billing service). There is no billing here: a trade ends
 * unpaid (-1), except in DC mode, where the trade goes to the DC platform through
 * YXGameApiFactory.payDC and the result comes back to the delegate from there.
 */
package im.yixin.paysdk.api;

import android.app.Activity;
import android.content.Context;

import im.yixin.gamesdk.api.YXGameApi;
import im.yixin.gamesdk.api.YXGameApiFactory;

public class YXPayApi {
    public static final int RESULT_UNPAID = -1;

    private static YXPayDelegate payDelegate;

    public YXPayApi(Context context, YXPayDelegate delegate) {
        payDelegate = delegate;
    }

    public static YXPayDelegate getPayDelegate() {
        return payDelegate;
    }

    public void pay(YXTrade trade, Activity activity) {
        YXGameApi api = YXGameApiFactory.get();
        if (api != null && api.isDCSdk()) {
            api.payDC(trade, activity);
            return;
        }
        trade.setResult(RESULT_UNPAID);
        payDelegate.onTradeComplete(trade.getResult());
    }
}
