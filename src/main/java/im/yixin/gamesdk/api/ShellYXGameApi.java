/*
 * Implements YXGameApi with no behaviour. Every query returns false, an empty string or null, and
 * every action does nothing. exit is the only method that calls a listener back. Callers can
 * therefore use this object in place of a working api without special cases, but they receive no
 * data and no login or payment ever happens.
 */
package im.yixin.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import im.yixin.gamesdk.meta.GameAccount;
import im.yixin.open.sdk.api.BaseReq;
import im.yixin.open.sdk.api.IYXAPICallbackEventHandler;
import im.yixin.paysdk.api.YXTrade;

public class ShellYXGameApi implements YXGameApi {
    @Override
    public boolean registerGame() {
        // Reports that registration failed, so callers that ignore the result see no change.
        return false;
    }

    @Override
    public void unRegisterGame() {

    }

    @Override
    public boolean sendRequest(BaseReq req) {
        return false;
    }

    @Override
    public String getGameId() {
        // Returns an empty id rather than null, so string methods on the result do not throw;
        // getGameSecret and getToken follow the same rule.
        return "";
    }

    @Override
    public String getGameSecret() {
        return "";
    }

    @Override
    public Context getApplicationContext() {
        // Unlike the string getters this returns null, so callers must check it before use.
        return null;
    }

    @Override
    public boolean isReady() {
        // Together with isLogin returning false, this reports that no session exists at any time.
        return false;
    }

    @Override
    public void login(Activity from) {
    }

    @Override
    public void login(Activity activity, String accountId) {

    }

    @Override
    public void logout() {
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void exit(Activity from, YXGameCallbackListener<Boolean> listener) {
        // A null listener is skipped; otherwise it is answered at once on the calling thread with
        // code 0 and result false.
        if (listener != null) {
            listener.callback(0, false);
        }
    }

    @Override
    public boolean isYXAppInstalled() {
        return false;
    }

    @Override
    public boolean isSupportOauth() {
        return false;
    }

    @Override
    public boolean isSupportCollect() {
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler) {
        return false;
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public void getAccountInfo(YXGameCallbackListener<GameAccount> listener) throws Exception {

    }

    @Override
    public void registerGameMonitor(YXGameCallbackListener<Void> listener) {

    }

    @Override
    public void unregisterGameMonitor(YXGameCallbackListener<Void> listener) {

    }

    @Override
    public boolean isDCSdk() {
        return false;
    }

    @Override
    public void payDC(YXTrade trade, Activity activity) {

    }

    @Override
    public void onDcLogin(Activity activity, String gameUserId, String dcToken) {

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
