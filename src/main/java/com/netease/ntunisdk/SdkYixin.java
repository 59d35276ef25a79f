/*
 * Adapts the Yixin game and pay SDKs to the SdkBase channel interface. init sets channel flags and
 * reports the init result in one of two ways: at once, from the static INIT_S value, or later,
 * through the game monitor callback it registers. That same monitor later reports login success,
 * which stores the token as the session, and logout, which clears state and notifies the game.
 * checkOrder turns an OrderInfo into a YXTrade and maps the pay result back onto the order.
 * extendFunc routes showRealnameDialog messages to a dialog whose button passes the message back
 * to the game.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.StartupDialog;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.ResUtils;
import com.netease.ntunisdk.base.view.Alerter;

import im.yixin.gamesdk.api.YXGameApi;
import im.yixin.gamesdk.api.YXGameCallbackListener;
import im.yixin.open.sdk.api.BaseResp;
import im.yixin.open.sdk.api.SendAuthToYX;
import im.yixin.paysdk.api.YXPayApi;
import im.yixin.paysdk.api.YXPayDelegate;
import im.yixin.paysdk.api.YXTrade;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkYixin extends SdkBase implements StartupDialog.StartupFinishListener{
	private static final String TAG = "UniSDK yixin";
	private final static String SDK_VERSION = "5.2.0";
	private final static String CHANNEL = "yixin";
	/**
	 * These are the two values init compares INIT_S against. INIT_S starts at 0, which matches
	 * neither, so init then waits for the monitor callback to report the result.
	 */
	public static int INIT_SUCCESS  = 1;
	public static int INIT_ERROR    = 2;
	public static int INIT_S = 0;

	/**
	 * Kept so that finishListener can report completion after the splash dialog, because the
	 * splash path does not call finishInit inside init.
	 */
	private OnFinishInitListener mInitListener;

	public SdkYixin(Context ctx) {
		super(ctx);
	}



    @Override
	public void init(final OnFinishInitListener initListner) {
		UniSdkUtils.i(TAG, "try yixin init");
		mInitListener = initListner;

		// 设置渠道功能属性
		this.setPropInt("FEATURE_NEED_UNITED_LOGIN", 1);
		// 支持退出登录功能
        this.setPropInt("FEATURE_HAS_LOGOUT", 1);
		// 设置当前渠道的APP_VERSION
        this.setPropInt("APP_VERSION", 16);

		// Made final so the anonymous monitor can read it. When init has already reported through
		// INIT_S, the monitor ignores its 0 and -2 statuses, so finishInit is not reported twice.
		final boolean finishedInit; // 之前有没有回调到

		if (INIT_S == INIT_SUCCESS) {
			finishedInit = true; // 已执行finishInit
			// With SPLASH == 1, StartupDialog is shown with this object as its listener, and
			// finishInit(0) comes later from finishListener. SPLASH_COLOR falls back to -1 when
			// unset.
			if (this.getPropInt("SPLASH", 0) == 1) { // 闪屏开关
				StartupDialog.popStartup(myCtx, this, this.getPropInt("SPLASH_COLOR", -1));
			} else {
				initListner.finishInit(0); // 回调游戏完成init
			}
		} else if (INIT_S == INIT_ERROR){
			finishedInit = true;
			initListner.finishInit(1);
		} else {
			finishedInit = false;
		}

		// Registered on every init call, whatever the INIT_S branch. Status 0 and -2 carry the
		// init result, 1000 triggers handleLoginSuccess and 1001 handles logout.
		Applicationyixin.mYXGameApi.registerGameMonitor(new YXGameCallbackListener<Void>() {

			// 用于 YXGameApi 初始化结果的回调监听和登录、登出的状态监听
			@Override
			public void callback(int statusCode, Void info) {
				if (statusCode == 0) {
					if (!finishedInit) {
						initListner.finishInit(0);
					}
				} else if (statusCode == -2) {
					if (!finishedInit) {
						initListner.finishInit(1);
					}
				} else if (statusCode == 1000) {
					UniSdkUtils.i(TAG, "YXGameStatusCode.LOGIN_SUCCESS");
					handleLoginSuccess();
				} else if (statusCode == 1001) {
					// 退出登录的回调
					UniSdkUtils.i(TAG, "YXGameStatusCode.LOGOUT");
					// 重置状态
					resetCommonProp();
					// On logout, common properties are reset first. The game then gets a
					// unisdkChannelAASRoleQuit message with step logoutDone through ntExtendFunc,
					// and only after that logoutDone(0).
					JSONObject extendJson = new JSONObject();
                	try {
                	    extendJson.put("methodId", "unisdkChannelAASRoleQuit");
                	    extendJson.put("code", 0);
                	    extendJson.put("step", "logoutDone");
                	    ntExtendFunc(extendJson.toString());
                	} catch (JSONException e) {
                	    UniSdkUtils.d(TAG, "unisdkChannelAASRoleQuit JSONException:" + e.getMessage());
                	}
                	logoutDone(0); // 退出登录
				}
			}
		});
	}

    public static void onApplicationCreate(Application app) {}

	public YXGameApi getYXGameApi() {
		return Applicationyixin.mYXGameApi;
	}

    @Override
    public void finishListener() {
		// 闪屏结束后回调初始化完成
        mInitListener.finishInit(0);
    }

	@Override
	public void login() {
		UniSdkUtils.i(TAG, "try yixin login");
		// The cast needs myCtx to be an Activity; any other Context throws ClassCastException
		// here.
		Applicationyixin.mYXGameApi.login((Activity) myCtx);
	}

	/**
	 * Reached only from monitor status 1000. UIN is fixed to "0" and SESSION holds the SDK token.
	 * Both, and the login state, are set before loginDone(0), so they are in place when the game
	 * is notified.
	 */
	private void handleLoginSuccess() {
		setFloatBtnVisible(true);

		String token = Applicationyixin.mYXGameApi.getToken();
		UniSdkUtils.i(TAG, "login success");

		setPropStr("UIN","0");
		setPropStr("SESSION", token);
		this.setLoginStat(1);

        JSONObject extraJson = new JSONObject();
        try {
            extraJson.putOpt("func", "LoginCallback.onLoginSuccess");
            extraJson.putOpt("step", "loginDone");
            extraJson.putOpt("unisdk_code", "0");
            extraJson.putOpt("raw_code", "onLoginSuccess");
        } catch (JSONException e) {
            UniSdkUtils.d(TAG, "extraJson:" + e.getMessage());
        }
        saveClientLog(null, extraJson.toString());
		loginDone(0); // 登录成功
	}

	@Override
	public String getLoginUid() {
		// Returns "" before login and the fixed "0" after it.
		return !hasLogin() ? "" : this.getPropStr("UIN");
	}

	@Override
	public String getLoginSession() {
		// Returns the literal "not_login" instead of an empty value when there is no login.
		return hasLogin() ? this.getPropStr("SESSION") : "not_login";
	}

	@Override
	public void checkOrder(final OrderInfo order) {
		UniSdkUtils.i(TAG, "try yixin pay checkOrder");
		// yixin需要gateUrl，该值放在OrderInfo的OrderEtc（订单预留）中
		String gateUrl = order.getOrderEtc();
		if (TextUtils.isEmpty(gateUrl)) {
			// gateUrl为空时直接回调订单失败
			UniSdkUtils.e(TAG, "orderEtc is empty, should be gateUrl");
			// Status 6 with a reason is reported through checkOrderDone, and the return means no
			// pay call starts.
			order.setOrderStatus(6);
			order.setOrderErrReason("orderEtc is empty, should be gateUrl");
			checkOrderDone(order);
			return;
		}
		// The SDK order id is preferred and the game order id is the fallback. For example, with
		// an empty SDK id and order id "A1", the trade id is "A1".
		String orderId = order.getSdkOrderId();
		if (TextUtils.isEmpty(orderId)) {
			orderId = order.getOrderId();
		}

		if (TextUtils.isEmpty(orderId)) {
			UniSdkUtils.e(TAG, "orderId is empty");
			order.setOrderStatus(6);
			order.setOrderErrReason("orderId is empty");
			checkOrderDone(order);
			return;
		}

		YXTrade trade = new YXTrade();
        trade.setId(orderId);
        trade.setGateUrl(gateUrl);
        trade.setResult(0);
        UniSdkUtils.i(TAG, String.format("try yixin pay checkOrder, orderId=%s, gateUrl=%s", orderId, gateUrl));
        // The delegate receives the trade outcome, and on this path checkOrderDone is called only
        // from inside it.
        new YXPayApi(myCtx, new YXPayDelegate() {
            /**
             * 支付完成
             */
            @Override
            public void onTradeComplete(int result) {
                // Result 0 gives status 2, and result 1 gives status 3 with "user cancel". Any
                // other value, for example 5, gives status 3 with "pay failed".
                if (result == 0) {
                    UniSdkUtils.i(TAG, "yixin pay checkOrder success");
                    order.setOrderStatus(2);
                } else if (result == 1) {
                    UniSdkUtils.i(TAG, "yixin pay checkOrder cancel");
					order.setOrderStatus(3);
					order.setOrderErrReason("user cancel");
                } else {
                    UniSdkUtils.i(TAG, "yixin pay checkOrder err");
					order.setOrderStatus(3);
					order.setOrderErrReason("pay failed");
                }

                // The client log records the mapped status as unisdk_code and the raw SDK result
                // beside it.
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.putOpt("func", "payCallback.onFinish");
                    extraJson.putOpt("step", "checkOrderDone");
                    extraJson.putOpt("unisdk_code", order.getOrderStatus() + "");
                    extraJson.putOpt("raw_code", result + "");
                    extraJson.putOpt("raw_msg", order.getOrderErrReason());
                } catch (JSONException e) {
                    UniSdkUtils.d(TAG, "extraJson:" + e.getMessage());
                }
                saveClientLog(null, extraJson.toString());

				checkOrderDone(order);
            }
        }).pay(trade, (Activity) myCtx);
	}

	@Override
	public void logout() {
		UniSdkUtils.i(TAG, "begin logout ... ");
		// The API field is checked for null before logout is called.
		if(Applicationyixin.mYXGameApi != null){
			Applicationyixin.mYXGameApi.logout();
		}
	}

	/**
	 * Float button, manager and user-info upload are no-ops for this channel.
	 */
	@Override
	public void setFloatBtnVisible(boolean b) {
	}

    @Override
    public void openManager() {
    }

	@Override
	public void upLoadUserInfo() {
	}

	@Override
	public String getChannel() {
		return CHANNEL;
	}

	/**
	 * Only type 2 responses, which are cast to SendAuthToYX.Resp, are handled; the others are only
	 * logged.
	 */
	public void onResp(BaseResp resp) {
        UniSdkUtils.i(TAG, "onResp called: " +
                "type=" + resp.getType() + ", " +
                "\nerrCode=" + resp.errCode + ", " +
                "\nerrStr=" + resp.errStr + ", " +
                "\ntransaction=" + resp.transaction);

        if (resp.getType() == 2){//SendAuthToYX
            // 重置状态
            resetCommonProp();
            SendAuthToYX.Resp authResp = (SendAuthToYX.Resp) resp;
            // errCode 0 with a non-empty code calls the login overload that takes the auth code,
            // and an empty code gives loginDone(10). Codes -4 and -2 give loginDone(1), and -1
            // gives loginDone(4). Any other code only resets properties.
            switch (authResp.errCode){
                // 用户同意
                case 0:
                    if(TextUtils.isEmpty(authResp.code)){
                        loginDone(10); // 登录失败
						return;
                    }
                    UniSdkUtils.i(TAG, "authResp.code received");
                    Applicationyixin.mYXGameApi.login((Activity) myCtx, authResp.code);
                    break;
                // 用户拒绝
                case -4:
                // 用户取消
                case -2:
                    loginDone(1); // 登录失败
                    break;
                case -1:
                    loginDone(4); // 登录失败
                    break;
            }
        }
    }

	@Override
	public String getSDKVersion() {
		// getSDKVersion and getUniSDKVersion return the same constant.
		return SDK_VERSION;
	}

	@Override
	public String getUniSDKVersion() {
		return SDK_VERSION;
	}


	/*********************************************************************
	 *******************    以下函数为自定义函数   ***********************
	 *********************************************************************/

    @Override
    public void extendFunc(String inMsg) {
        UniSdkUtils.d(TAG, "extendFunc ,json : " + inMsg);
		// Parse errors and any other exceptions are swallowed without logging. methodId is matched
		// case-insensitively.
		try {
			JSONObject json = new JSONObject(inMsg);
			String methodId = json.optString("methodId");
		    if ("showRealnameDialog".equalsIgnoreCase(methodId)) { // for yixin
		        showRealnameDialog(json);
		    }
		} catch (Exception e) {
		}
    }

    // for yixin
    private void showRealnameDialog(final JSONObject obj) {
        final String PLEASE_TO_VERIFY = "请重新登录完成实名认证";
        UniSdkUtils.d(TAG, "showRealnameDialog");
        // 基础库版本低于1.4.6时使用系统对话框
        if ("1.4.6".compareToIgnoreCase(SdkMgr.getBaseVersion()) > 0 && !obj.optBoolean("unisdkChannelAAS") ) {
            new AlertDialog.Builder(myCtx).setMessage(PLEASE_TO_VERIFY).setCancelable(false).setTitle("提示").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showRealnameDialogOnclick(obj);
					}
        	}).show();
        } else { // style alerter
            // Title and button text come from string resources looked up by name at runtime.
            String titleText = myCtx.getResources().getString(ResUtils.getResId(myCtx, "unisdk_alert_dialog_tips", "string"));
            String commonText = myCtx.getResources().getString(ResUtils.getResId(myCtx, "unisdk_alert_dialog_positive", "string"));
            new Alerter(myCtx).showDialog(titleText, PLEASE_TO_VERIFY, commonText,
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showRealnameDialogOnclick(obj);
						}
					}, null);
        }
    }
	// for showRealnameDialog
	private void showRealnameDialogOnclick(JSONObject obj) {
		// The JSON object is changed in place. methodId is overwritten with unisdkChannelAAS and
		// the old value is kept in sourceMethodId before the object is passed on through
		// ntExtendFunc.
		if (obj.optBoolean("unisdkChannelAAS")) {
			try {
				obj.put("methodId", "unisdkChannelAAS");
				obj.put("sourceMethodId", "showRealnameDialog");
				ntExtendFunc(obj.toString());
			} catch (JSONException e) {
				UniSdkUtils.d(TAG, "unisdkChannelAAS JSONException:" + e.getMessage());
			}
		} else { // 交给游戏处理
			UniSdkUtils.d(TAG, "showRealnameDialog extendFuncCall to game");
			extendFuncCall(obj.toString());
		}
	}
}
