// Stand-in for the UniSDK base library's channel base class: props, login state, and the results a
// channel hands to the game through the GameListener the game sets.
package com.netease.ntunisdk.base;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SdkBase implements GamerInterface {
    private static final String TAG = "UniSDK base";
    public static final String CLIENT_LOG_TAG = "UniSDK clientLog";

    protected Context myCtx;
    private final Map<String, String> props = new HashMap<String, String>();
    private final List<SdkBase> innerSdks = new ArrayList<SdkBase>();
    private int loginStat;
    private GameListener gameListener;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    public abstract String getLoginUid();

    public abstract String getLoginSession();

    public abstract void checkOrder(OrderInfo order);

    public abstract void openManager();

    public abstract void upLoadUserInfo();

    public abstract String getChannel();

    public abstract String getSDKVersion();

    protected abstract String getUniSDKVersion();

    public abstract void extendFunc(String json);

    public void setFloatBtnVisible(boolean visible) {
    }

    public void exit() {
    }

    public void sdkOnResume() {
    }

    public void sdkOnPause() {
    }

    void addInnerSdk(SdkBase sdk) {
        sdk.gameListener = gameListener;
        innerSdks.add(sdk);
    }

    @Override
    public void setGameListener(GameListener listener) {
        gameListener = listener;
        for (SdkBase sdk : innerSdks) {
            sdk.gameListener = listener;
        }
    }

    /** Inits the inner channels, then this channel, whose result goes to the game. */
    @Override
    public void ntInit(OnFinishInitListener listener) {
        for (final SdkBase sdk : innerSdks) {
            sdk.init(new OnFinishInitListener() {
                @Override
                public void finishInit(int code) {
                    UniSdkUtils.i(TAG, sdk.getChannel() + " finishInit " + code);
                }
            });
        }
        init(listener);
    }

    @Override
    public void ntExtendFunc(String json) {
        extendFunc(json);
        for (SdkBase sdk : innerSdks) {
            sdk.extendFunc(json);
        }
    }

    @Override
    public void ntSetFloatBtnVisible(boolean visible) {
        setFloatBtnVisible(visible);
        for (SdkBase sdk : innerSdks) {
            sdk.setFloatBtnVisible(visible);
        }
    }

    @Override
    public void ntOnResume() {
        sdkOnResume();
        for (SdkBase sdk : innerSdks) {
            sdk.sdkOnResume();
        }
    }

    @Override
    public void ntOnPause() {
        sdkOnPause();
        for (SdkBase sdk : innerSdks) {
            sdk.sdkOnPause();
        }
    }

    @Override
    public void ntExit() {
        exit();
        for (SdkBase sdk : innerSdks) {
            sdk.exit();
        }
    }

    @Override
    public String getPropStr(String name) {
        String value = props.get(name);
        return value == null ? "" : value;
    }

    @Override
    public int getPropInt(String name, int defaultValue) {
        try {
            return Integer.parseInt(props.get(name));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void setPropStr(String name, String value) {
        props.put(name, value);
    }

    @Override
    public void setPropInt(String name, int value) {
        props.put(name, String.valueOf(value));
    }

    public void setLoginStat(int stat) {
        loginStat = stat;
    }

    @Override
    public boolean hasLogin() {
        return loginStat != 0;
    }

    /** Forgets the signed-in account. */
    protected void resetCommonProp() {
        props.remove("UIN");
        props.remove("SESSION");
        loginStat = 0;
    }

    /** Writes the client log line to logcat under CLIENT_LOG_TAG. */
    protected void saveClientLog(OrderInfo order, String extra) {
        JSONObject log = new JSONObject();
        try {
            log.put("channel", getChannel());
            log.put("uid", getPropStr("UIN"));
            if (order != null) {
                log.put("orderId", order.getOrderId());
                log.put("orderStatus", order.getOrderStatus());
            }
            log.put("extra", extra);
        } catch (JSONException e) {
            UniSdkUtils.e(TAG, "saveClientLog:" + e.getMessage());
        }
        UniSdkUtils.i(CLIENT_LOG_TAG, log.toString());
    }

    protected void loginDone(int code) {
        UniSdkUtils.i(TAG, "loginDone " + code);
        if (gameListener != null) {
            gameListener.loginDone(code);
        }
    }

    protected void logoutDone(int code) {
        UniSdkUtils.i(TAG, "logoutDone " + code);
        if (gameListener != null) {
            gameListener.logoutDone(code);
        }
    }

    protected void checkOrderDone(OrderInfo order) {
        UniSdkUtils.i(TAG, "checkOrderDone " + order.getOrderStatus());
        if (gameListener != null) {
            gameListener.checkOrderDone(order);
        }
    }

    protected void extendFuncCall(String json) {
        UniSdkUtils.i(TAG, "extendFuncCall " + json);
        if (gameListener != null) {
            gameListener.extendFuncCall(json);
        }
    }
}
