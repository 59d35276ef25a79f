// Stand-in for the GM bridge library (GM web pages, a web service): opening a page asks the game for a
// token first and opens GMWebviewActivity when the answer comes; closing the page calls the web-close
// listener.
package com.netease.unisdk.gmbridge5;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.unisdk.gmbridge5.activity.GMWebviewActivity;
import com.netease.unisdk.gmbridge5.aidl.IPCBridgeManager;

public class GmBridge {
    private static final String TAG = "gmbridge";

    private final Context context;
    private final IPCBridgeManager ipcManager;
    private boolean debug;
    private ITokenRequest tokenRequest;
    private IWebCloseListener webCloseListener;
    private String roleId;
    private String language;
    private String pendingRefer;

    public GmBridge(Context context) {
        this.context = context;
        this.ipcManager = new IPCBridgeManager(context);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setTokenRequest(ITokenRequest tokenRequest) {
        this.tokenRequest = tokenRequest;
    }

    public void setWebCloseListener(IWebCloseListener webCloseListener) {
        this.webCloseListener = webCloseListener;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** Keeps the page to open and asks the game for a token. */
    public void openGMPage(String refer) {
        pendingRefer = refer;
        if (debug) {
            Log.d(TAG, "openGMPage " + refer + ", waiting for token");
        }
        if (tokenRequest != null) {
            tokenRequest.doRequest();
        }
    }

    /** The game's token answer: opens the page that waits for it. */
    public void setGenTokenResponse(String response) {
        if (pendingRefer == null) {
            Log.d(TAG, "token response with no page waiting");
            return;
        }
        Intent intent = new Intent(context, GMWebviewActivity.class);
        intent.putExtra(GMWebviewActivity.EXTRA_REFER, pendingRefer);
        intent.putExtra(GMWebviewActivity.EXTRA_TOKEN, response);
        intent.putExtra(GMWebviewActivity.EXTRA_ROLE_ID, roleId);
        intent.putExtra(GMWebviewActivity.EXTRA_LANGUAGE, language);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pendingRefer = null;
        GMWebviewActivity.webCloseListener = webCloseListener;
        context.startActivity(intent);
    }

    /** The stand-in draws no floating GM button; it only logs the request. */
    public void setFloatBtnVisible(boolean visible) {
        Log.d(TAG, "float button visible " + visible);
    }

    /** A message for the open page's JS, else over IPC. */
    public void receiveMessage(String message) {
        GMWebviewActivity page = GMWebviewActivity.getInstance();
        if (page != null) {
            page.jsCallback(message, "gmsdk.receiveMessage");
        } else {
            ipcManager.send(message);
        }
    }

    public IPCBridgeManager getIPCManager() {
        return ipcManager;
    }

    /** Nothing of the stand-in runs in the background, so there is nothing to resume or pause. */
    public void sdkOnResume() {
    }

    public void sdkOnPause() {
    }

    /** Closes the open page and forgets the listeners. */
    public void destroy() {
        GMWebviewActivity page = GMWebviewActivity.getInstance();
        if (page != null) {
            page.finish();
        }
        pendingRefer = null;
        tokenRequest = null;
        webCloseListener = null;
    }
}
