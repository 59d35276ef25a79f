package im.yixin.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import im.yixin.gamesdk.meta.GameAccount;
import im.yixin.open.sdk.api.BaseReq;
import im.yixin.open.sdk.api.IYXAPICallbackEventHandler;
import im.yixin.paysdk.api.YXTrade;

/**
 * 游戏和易信平台交互的API
 */
public interface YXGameApi extends ApplicationListener {
    /**
     * These are compile-time constants, so classes that read them inline the values and must be
     * rebuilt after a change.
     */
    public static final String VERSION_NAME = "5.2.0";
    /**
     * Integer counterpart of VERSION_NAME. It is a separate constant, so changing one does not
     * update the other.
     */
    public static final int VERSION = 50;

    /**
     * 注册游戏
     *
     * @return 是否注册成功 true为注册成功
     */
    boolean registerGame();

    /**
     * 取消注册游戏
     */
    void unRegisterGame();

    /**
     * 获取APPId
     *
     * @return String
     */
    String getGameId();

    /**
     * 获取APPKey
     *
     * @return String
     */
    String getGameSecret();

    /**
     * 获取ApplicationContext
     *
     * @return ApplicationContext
     */
    Context getApplicationContext();

    /**
     * 是否已就绪
     */
    boolean isReady();

    /**
     * 发送请求
     */
    boolean sendRequest(BaseReq req);

    /**
     * 登录易信账号
     *
     * @param activity activity对象
     */
    void login(final Activity activity);

    /**
     * 登录易信账号
     *
     * @param activity activity对象
     * @param accountId 要登录的账号
     */
    void login(final Activity activity, String accountId);

    /**
     * 登出易信
     */
    void logout();

    /**
     * 是否已登录
     *
     * @return true：已经登录; false：未登录.
     */
    boolean isLogin();

    /**
     * 退出游戏
     *
     * @param listener 回调退出结果 true or false
     */
    void exit(final Activity activity, YXGameCallbackListener<Boolean> listener);

    /**
     * 是否安装易信
     *
     * @return true表示已安装，false为未安装
     */
    boolean isYXAppInstalled();

    /**
     * 当前易信版本是否支持oauth授权登录
     *
     * @return true为支持
     */
    boolean isSupportOauth();

    /**
     * 处理回调
     */
    boolean handleIntent(Intent intent, IYXAPICallbackEventHandler eventHandler);

    /**
     * 获取本地登录的账号的token信息
     *
     * @return token
     */
    String getToken();

    /**
     * 获取登录账号的详细信息
     */
    void getAccountInfo(YXGameCallbackListener<GameAccount> listener) throws Exception;

    /**
     * 当前易信版本是否支持账号收藏
     *
     * @return true为支持
     */
    boolean isSupportCollect();

    /**
     * 注册游戏监控
     */
    void registerGameMonitor(YXGameCallbackListener<Void> listener);

    /**
     * 取消注册游戏监控
     */
    void unregisterGameMonitor(YXGameCallbackListener<Void> listener);

    /**
     * 是否是DC的sdk
     */
    boolean isDCSdk();

    /**
     * 支付
     * @param trade 支付相关
     * @param callbackActivity 需要回调的activity
     */
    void payDC(YXTrade trade, Activity callbackActivity);

    /**
     * Passes the game-side user id and the DC token. ShellYXGameApi ignores both.
     */
    void onDcLogin(Activity activity, String gameUserId, String dcToken);
}
