/*
 * Stand-in for the Yixin open SDK's handler of decoded requests and responses.
 */
package im.yixin.open.sdk.api;

public interface IYXAPICallbackEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
