// Stand-in for the GM bridge library's GM page activity: a WebView whose page is not here; the page's JS
// registers its callbacks through the "gmbridge" JS interface, and jsCallback calls them.
package com.netease.unisdk.gmbridge5.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.unisdk.gmbridge5.IWebCloseListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GMWebviewActivity extends Activity {
    public static final String EXTRA_REFER = "refer";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ROLE_ID = "roleId";
    public static final String EXTRA_LANGUAGE = "language";

    public static String getUserTicketCallbackFunc;
    public static IWebCloseListener webCloseListener;
    private static GMWebviewActivity instance;

    private final Map<String, String> jsCallbacks = new HashMap<String, String>();
    private WebView webView;

    public static GMWebviewActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "gmbridge");
        setContentView(webView);
        webView.loadUrl("about:blank");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (webCloseListener != null) {
            webCloseListener.onWebClose();
        }
    }

    public String getJScallback(String method) {
        return jsCallbacks.get(method);
    }

    public void jsCallback(String result, String func) {
        webView.evaluateJavascript(func + "(" + JSONObject.quote(result) + ")", null);
    }

    /** What the page's JS calls. */
    public class JsBridge {
        @JavascriptInterface
        public void registerCallback(String method, String func) {
            jsCallbacks.put(method, func);
        }

        @JavascriptInterface
        public void setUserTicketCallback(String func) {
            getUserTicketCallbackFunc = func;
        }
    }
}
