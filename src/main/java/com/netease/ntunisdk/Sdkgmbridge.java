/*
 * Connects a GmBridge web page component to the SdkBase framework as a second channel with pay
 * disabled. The game drives it with JSON messages sent to extendFunc and keyed by methodId. The
 * bridge calls back to the game through extendFuncCall, with genToken when it needs a token and
 * onWebClose when the page closes. The bridge is created in init, dropped by exit or ntDestroy,
 * and built again on the next init. Replies meant for the web page go straight to the
 * GMWebviewActivity instance when one exists in this process, and otherwise go through the
 * bridge's IPC manager. The login, pay and account methods are empty stubs.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.unisdk.gmbridge5.GmBridge;
import com.netease.unisdk.gmbridge5.GmSettings;
import com.netease.unisdk.gmbridge5.ITokenRequest;
import com.netease.unisdk.gmbridge5.IWebCloseListener;
import com.netease.unisdk.gmbridge5.activity.GMWebviewActivity;
import com.netease.unisdk.gmbridge5.aidl.IPCBridgeManager;
import com.netease.unisdk.gmbridge5.data.I18nManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Sdkgmbridge extends SdkBase {
    private static final String TAG = "UniSDK gm_bridge";
    private final static String CHANNEL = "gmbridge";
    private final static String SDK_VERSION = "5.0.5";

    /**
     * Null until init and null again after exit or ntDestroy. Most extendFunc branches dereference
     * it without a check, so they need init first; otherwise the NullPointerException is caught
     * and logged by extendFunc.
     */
    private GmBridge mGmBridge;

    public Sdkgmbridge(Context ctx) {
        super(ctx);
        // Set in the constructor, so both flags are in place before init runs.
        this.setPropInt("INNER_MODE_SECOND_CHANNEL", 1);
        this.setPropInt("INNER_MODE_NO_PAY", 1);
    }

    @Override
    public void init(OnFinishInitListener initListner) {
        // The guard makes repeated init calls reuse the existing bridge and its listeners instead
        // of building another.
        if (mGmBridge == null) {
            mGmBridge = new GmBridge(myCtx);
            mGmBridge.setDebug(UniSdkUtils.isDebug);
            // Token flow: the bridge asks, the game receives {"methodId":"genToken"}, and the game
            // answers with an ntSetGenTokenResponse message.
            mGmBridge.setTokenRequest(new ITokenRequest() {
                @Override
                public void doRequest() {
                    // 请求token
                     UniSdkUtils.d(TAG, "call TokenRequest");
                     JSONObject json = new JSONObject();
                     try {
                         json.put("methodId", "genToken");
                     } catch (JSONException e) {}
                     extendFuncCall(json.toString());
                }
            });
             
            mGmBridge.setWebCloseListener(new IWebCloseListener() {
                @Override
                public void onWebClose() {
                     // 网页关闭了
                     JSONObject json = new JSONObject();
                     try {
                         json.put("methodId", "onWebClose");
                     } catch (JSONException e) {}
                     extendFuncCall(json.toString());
                }
            });
        }
        // Runs on every init, even when the bridge already exists. finishInit(0) is always
        // reported and never a failure.
        I18nManager.preGMStrings(myCtx); // 预加载国际化数据
        initListner.finishInit(0);
    }

    @Override
    public void ntSetFloatBtnVisible(boolean b) {
        // Only delegates to the base class.
        super.ntSetFloatBtnVisible(b);
    }

    @Override
    public void exit() {
        UniSdkUtils.d(TAG, "exit");
        if(mGmBridge != null){
            // Destroyed and then set to null, so the next init builds a fresh bridge.
            mGmBridge.destroy();
            mGmBridge = null;
        }
    }

    @Override
    public void sdkOnResume() {
        if(mGmBridge != null){
            mGmBridge.sdkOnResume();
        }
    }

    @Override
    public void sdkOnPause() {
        if(mGmBridge != null){
            mGmBridge.sdkOnPause();
        }
    }

    @Override
    public void extendFunc(String inMsg) {
        UniSdkUtils.d(TAG, "extendFunc : " + inMsg);
        try{
            JSONObject json = new JSONObject(inMsg);
            String methodId = json.optString("methodId");

            // methodId matching here is case-sensitive.
            if ("ntSetGMProp".equals(methodId)) {
                // 设置GmBridge属性
               initGmBridgeProp(json);
            } else if ("ntSetRoleId".equals(methodId)) {
                // 设置角色id
                String roleId = json.optString("roleId");
                mGmBridge.setRoleId(roleId);
            } else if ("ntOpenGMPage".equals(methodId)) {
                // 权限提示设置
                if ("1".equals(SdkMgr.getInst().getPropStr("ENABLE_UNISDK_PERMISSION_TIPS"))) {
                    GmSettings.ENABLE_UNISDK_PERMISSION_TIPS = 1;
                }
                GmSettings.UNISDK_PERMISSION_TIPS = SdkMgr.getInst().getPropStr("UNISDK_GM_PERMISSION_TIPS");
                GmSettings.UNISDK_PERMISSION_TIPS2 = SdkMgr.getInst().getPropStr("UNISDK_GM_PERMISSION_TIPS2");

                // 设置渠道
                GmSettings.USERAGENT_CHANNEL = SdkMgr.getInst().getChannel();
                // 在等待token时是否不显示加载框
                int dont_show_loading_dialog_when_wait_token = SdkMgr.getInst().getPropInt("DONT_SHOW_LOADING_DIALOG_WHEN_WAIT_TOKEN", -1);
                if(dont_show_loading_dialog_when_wait_token != -1) {
                    GmSettings.DONT_SHOW_LOADING_DIALOG_WHEN_WAIT_TOKEN = dont_show_loading_dialog_when_wait_token;
                }
                 // 播放视频时是否不设置横竖屏为SCREEN_ORIENTATION_SENSOR
                int dont_set_screen_orientation_sensor_when_play_video = SdkMgr.getInst().getPropInt("DONT_SET_SCREEN_ORIENTATION_SENSOR_WHEN_PLAY_VIDEO", -1);
                if(dont_set_screen_orientation_sensor_when_play_video != -1) {
                    GmSettings.DONT_SET_SCREEN_ORIENTATION_SENSOR_WHEN_PLAY_VIDEO = dont_set_screen_orientation_sensor_when_play_video;
                }
                // GMWebview是否单进程启动
                int gm_webview_single_process = SdkMgr.getInst().getPropInt("GM_WEBVIEW_SINGLE_PROCESS", -1);
                if(gm_webview_single_process != -1) {
                    GmSettings.GM_WEBVIEW_SINGLE_PROCESS = gm_webview_single_process;
                }
                // 打开GM页面
                String refer = json.optString("refer"); // 一级页面的标识符
                // optString gives "" when refer is missing, and that empty string is passed on.
                mGmBridge.openGMPage(refer);
            } else if ("ntSetGenTokenResponse".equals(methodId)) {
                // 游戏请求token后的处理
                String response = json.optString("response");
                mGmBridge.setGenTokenResponse(response);
            } else if ("ntSetFloatBtnVisible".equals(methodId)) {
                // 显示gm悬浮窗
                boolean visible = json.optBoolean("visible");
                mGmBridge.setFloatBtnVisible(visible);
            } else if ("ntReceiveMessage".equals(methodId)) {
                String message = json.optString("message");
                mGmBridge.receiveMessage(message);
            } else if ("ntDestroy".equals(methodId)) {
                // As in exit, the reference is dropped, so the next init builds a new bridge.
                mGmBridge.destroy();
                mGmBridge = null;
            } else if ("getUserTicketRes4gm".equals(methodId)) {
                // 页面在当前进程时直接回调js，否则通过IPC转发
                String result = json.optString("result");
                // If the activity is in this process, the result goes to its stored JS callback
                // and is dropped when no callback name is stored. Otherwise the whole message is
                // forwarded over IPC, and nothing is sent if there is no IPC manager.
                GMWebviewActivity ins = GMWebviewActivity.getInstance();
                if (ins != null) {
                    if (!TextUtils.isEmpty(GMWebviewActivity.getUserTicketCallbackFunc)) {
                        ins.jsCallback(result,GMWebviewActivity.getUserTicketCallbackFunc);
                    }
                } else {
                    IPCBridgeManager ipcManager = mGmBridge.getIPCManager();
                    if (ipcManager != null) {
                        ipcManager.send(json.toString());
                    }
                }
            } else if ("gmbridgeRes".equals(methodId)){
                String result = json.optString("result");
                String method = json.optString("method");
                GMWebviewActivity ins = GMWebviewActivity.getInstance();
                if (ins != null) {
                    // The JS callback is looked up by the method name carried in the message; if
                    // none is found, nothing is sent.
                    String jScallbackFun = ins.getJScallback(method);
                    if (!TextUtils.isEmpty(jScallbackFun)){
                        ins.jsCallback(result, jScallbackFun);
                    }
                } else {
                    IPCBridgeManager ipcManager = mGmBridge.getIPCManager();
                    if (ipcManager != null) {
                        ipcManager.send(json.toString());
                    }
                }
            } else if ("gmbridge_call_js".equals(methodId)) {
                //JS回调
                String params = json.optString("params");
                GMWebviewActivity ins = GMWebviewActivity.getInstance();
                if (ins != null) {
                    // Calls a fixed JS function name; the params are passed as given.
                    ins.jsCallback(params,"gmsdk.gmbridge_call_js");
                } else {
                    IPCBridgeManager ipcManager = mGmBridge.getIPCManager();
                    if (ipcManager != null) {
                        ipcManager.send(json.toString());
                    }
                }

            }
        }catch (Exception e) {
            // Catches JSON parse errors and any null bridge access from every branch above.
            UniSdkUtils.e(TAG, "extendFunc Exception : " + e.getMessage());
        }
    }

    // 设置GmBridge属性
    private void initGmBridgeProp(JSONObject json) {
        // 设置横竖屏
        GmSettings.ORIENTATION = json.optInt("orientation");
        // 游戏是否显示状态栏
        GmSettings.THEME_TRANSLUCENT = json.optInt("theme_translucent");
        // 使用流式布局（全面屏）
        GmSettings.CUTOUT_MODE_SHORT_EDGES = json.optInt("cutout_mode_short_edges");
        // 屏幕边缘的间隙值
        GmSettings.CUTOUT_MARGIN = json.optInt("cutout_margin");
        // 是否修改webview的UserAgent
        GmSettings.MODIFY_USERAGENT = json.optInt("modify_useragent");
        // 在等待token时是否不显示加载框
        GmSettings.DONT_SHOW_LOADING_DIALOG_WHEN_WAIT_TOKEN = json.optInt("dont_show_loading_dialog_when_wait_token");
        // 播放视频时是否不设置横竖屏为SCREEN_ORIENTATION_SENSOR
        GmSettings.DONT_SET_SCREEN_ORIENTATION_SENSOR_WHEN_PLAY_VIDEO = json.optInt("dont_set_screen_orientation_sensor_when_play_video");
        // GMWebview是否单进程启动
        GmSettings.GM_WEBVIEW_SINGLE_PROCESS = json.optInt("gm_webview_single_process");

        // 设置语言
        String language = json.optString("language");
        if(!TextUtils.isEmpty(language)) {
            mGmBridge.setLanguage(language);
        }
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    /**
     * Login, order and account calls do nothing on this channel, and uid and session are null.
     */
    @Override
    public void login() {
    }

    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public void checkOrder(OrderInfo order) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public String getSDKVersion() {
        // Both version getters return the same constant.
        return SDK_VERSION;
    }

    @Override
    protected String getUniSDKVersion() {
        return SDK_VERSION;
    }
}
