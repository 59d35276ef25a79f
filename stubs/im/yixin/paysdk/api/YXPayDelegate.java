/*
 * Stand-in for the Yixin pay SDK's result callback: 0 paid, 1 cancelled, others failed.
 */
package im.yixin.paysdk.api;

public interface YXPayDelegate {
    void onTradeComplete(int result);
}
