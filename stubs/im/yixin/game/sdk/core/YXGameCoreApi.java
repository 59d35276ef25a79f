/*
 * Stand-in for Yixin's core SDK (a sign-in service), which GameCoreLoader loads from
 * assets/ncggame/core.apk. Its settings are the app's manifest meta-data: yixin_game_id,
 * yixin_game_secret and yixin_core_dc_mode. Signing in gives a new account token and tells the
 * monitors 1000; signing out tells them 1001.
 */
package im.yixin.game.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import im.yixin.gamesdk.api.YXGameApi;
import im.yixin.gamesdk.api.YXGameCallbackListener;
import im.yixin.gamesdk.meta.GameAccount;
import im.yixin.open.sdk.api.BaseReq;
import im.yixin.open.sdk.api.IYXAPICallbackEventHandler;
import im.yixin.open.sdk.api.SendAuthToYX;
import im.yixin.open.sdk.api.ShowYXMessageFromYX;
import im.yixin.paysdk.api.YXTrade;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class YXGameCoreApi implements YXGameApi {
    public static final int LOGIN_SUCCESS = 1000;
    public static final int LOGOUT = 1001;
    private static final String YIXIN_PACKAGE = "im.yixin";

    private final Context context;
    private final Bundle settings;
    private final List<YXGameCallbackListener<Void>> monitors = new CopyOnWriteArrayList<>();
    private GameAccount account;

    public YXGameCoreApi(Context context) throws PackageManager.NameNotFoundException {
        this.context = context;
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        settings = metaData == null ? new Bundle() : metaData;
    }

    @Override
    public boolean registerGame() {
        return getGameId().length() > 0;
    }

    @Override
    public void unRegisterGame() {
    }

    @Override
    public String getGameId() {
        return settings.getString("yixin_game_id", "");
    }

    @Override
    public String getGameSecret() {
        return settings.getString("yixin_game_secret", "");
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /** Hands the request to the Yixin app; false when it is not installed. */
    @Override
    public boolean sendRequest(BaseReq req) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(YIXIN_PACKAGE);
        if (intent == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        context.startActivity(intent.putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    @Override
    public void login(Activity activity) {
        signIn(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }

    /** Signs in with the auth code that the Yixin app answered. */
    @Override
    public void login(Activity activity, String code) {
        signIn(UUID.nameUUIDFromBytes(code.getBytes()).toString(), UUID.randomUUID().toString());
    }

    @Override
    public void logout() {
        account = null;
        notifyMonitors(LOGOUT);
    }

    @Override
    public boolean isLogin() {
        return account != null;
    }

    @Override
    public void exit(Activity activity, YXGameCallbackListener<Boolean> listener) {
        listener.callback(0, true);
    }

    @Override
    public boolean isYXAppInstalled() {
        return context.getPackageManager().getLaunchIntentForPackage(YIXIN_PACKAGE) != null;
    }

    @Override
    public boolean isSupportOauth() {
        return isYXAppInstalled();
    }

    @Override
    public boolean isSupportCollect() {
        return false;
    }

    /** Decodes the Yixin app's request (type 3) or response (type 2) from the intent's extras. */
    @Override
    public boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        int type = extras == null ? 0 : extras.getInt(BaseReq.KEY_TYPE);
        if (type == SendAuthToYX.TYPE) {
            SendAuthToYX.Resp resp = new SendAuthToYX.Resp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        } else if (type == ShowYXMessageFromYX.TYPE) {
            ShowYXMessageFromYX.Req req = new ShowYXMessageFromYX.Req();
            req.fromBundle(extras);
            handler.onReq(req);
            return true;
        }
        return false;
    }

    @Override
    public String getToken() {
        return account == null ? "" : account.getToken();
    }

    @Override
    public void getAccountInfo(YXGameCallbackListener<GameAccount> listener) {
        listener.callback(account == null ? -1 : 0, account);
    }

    @Override
    public void registerGameMonitor(YXGameCallbackListener<Void> listener) {
        monitors.add(listener);
    }

    @Override
    public void unregisterGameMonitor(YXGameCallbackListener<Void> listener) {
        monitors.remove(listener);
    }

    @Override
    public boolean isDCSdk() {
        return settings.getBoolean("yixin_core_dc_mode", false);
    }

    /** DC pay is done by the shell (YXGameApiFactory.payDC) with the DC platform. */
    @Override
    public void payDC(YXTrade trade, Activity activity) {
    }

    /** Finishes the sign-in with the account that the DC platform signed in. */
    @Override
    public void onDcLogin(Activity activity, String gameUserId, String dcToken) {
        signIn(gameUserId, dcToken);
    }

    private void signIn(String accountId, String token) {
        account = new GameAccount();
        account.setAccountId(accountId);
        account.setToken(token);
        notifyMonitors(LOGIN_SUCCESS);
    }

    private void notifyMonitors(int code) {
        for (YXGameCallbackListener<Void> monitor : monitors) {
            monitor.callback(code, null);
        }
    }

    @Override
    public void onApplicationCreate(Application parent, YXGameCallbackListener<Void> listener) {
    }

    @Override
    public void onApplicationAttachBaseContext(Application parent, Context base) {
    }

    @Override
    public void onApplicationConfigurationChanged(Application parent, Configuration newConfig) {
    }

    @Override
    public void onApplicationTerminate(Application parent) {
    }
}
