/*
 * Fronts the game SDK with a process-wide singleton that forwards each call to an implementation,
 * `real`, loaded on a background thread, and returns defaults (false, empty string, null or
 * nothing) until it arrives. create must build the singleton before onApplicationCreate runs.
 * onApplicationCreate saves the context, initialises preferences and the core loader, registers
 * the caller's callback as a monitor, and then starts the loader thread; in a non-main process a
 * ShellYXGameApi is installed at once. When the loaded core reports DC mode, login, logout, token,
 * exit, payment and application lifecycle calls go to DCSDK/DCPlatform, and work queued before
 * loading is posted to the main thread. Load results reach monitors as 0 (loaded, non-DC) or -2
 * (failed); in DC mode the DC init listener reports them instead.
 */
package im.yixin.gamesdk.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dc.sdk.DCSDK;
import com.dc.sdk.PayParams;
import com.dc.sdk.platform.DCExitListener;
import com.dc.sdk.platform.DCInitListener;
import com.dc.sdk.platform.DCPlatform;
import com.dc.sdk.verify.DCToken;

import im.yixin.gamesdk.meta.GameAccount;
import im.yixin.gamesdk.plugin.instrument.InstrumentationPlugin;
import im.yixin.gamesdk.plugin.GameCoreLoader;
import im.yixin.gamesdk.plugin.proxy.InstrumentationProxy;
import im.yixin.open.sdk.api.BaseReq;
import im.yixin.open.sdk.api.IYXAPICallbackEventHandler;
import im.yixin.paysdk.api.YXPayApi;
import im.yixin.paysdk.api.YXTrade;
import im.yixin.util.PreferenceUtil;
import im.yixin.util.Util;
import im.yixin.util.YXLog;
import im.yixin.util.reflect.Reflect;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class YXGameApiFactory implements YXGameApi {

    /**
     * Application context saved by onApplicationCreate; getApplicationContext returns it until
     * real is loaded, and checkConfig reads it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Volatile because the loader thread writes it while main-thread calls read it through
     * isReady; null means no implementation yet.
     */
    private static volatile YXGameApi real = null;
    /**
     * Set once by create, which throws on a second call; get() returns null before create.
     */
    private static YXGameApiFactory api = null;

    /**
     * Bound to the main looper, so pending actions posted from the loader thread run on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Work queued while `real` is still null. The loader thread posts it to the main thread only
     * if the loaded implementation reports DC mode; otherwise it is never run. Guarded by itself,
     * since the main thread queues while the loader thread reads.
     */
    private List<Runnable> pendingActions = new LinkedList<>();

    /**
     * Sign from the last DC login or account switch, returned by getToken in DC mode; null before
     * the first login and empty after logout.
     */
    private String dcSign;
    private String dcUserId;

    private boolean dcSDk = false; // 是否用DCSDk
    private boolean getDCSdkFromCore = false; // 是否已获取过DC标识
    /**
     * Any other code from onInitResult is stored as is; login(Activity) defers only while this is
     * 2, and exit calls exitSDK only when it is 1.
     */
    private int dcInitState = 2; // 1=init success, 2=not initialized or init failed

    /**
     * Weak so a finished login activity can be collected; get() may then return null, and
     * onDcLogin receives that null.
     */
    private WeakReference<Activity> loginActivity = new WeakReference<>(null); // login界面弱引用
    /**
     * Forwards lifecycle events of the saved login activity only, so the DC SDK follows that
     * activity after login(Activity) has replayed its create/start/resume by hand.
     */
    private Application.ActivityLifecycleCallbacks loginActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            if (activity == loginActivity.get()) {
                if (isDCSdk()) {
                    YXLog.i(YXGameApiFactory.class, activity.getComponentName() + "-> onActivityCreated");
                    DCSDK.getInstance().onCreate();
                }
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            if (activity == loginActivity.get()) {
                if (isDCSdk()) {
                    YXLog.i(YXGameApiFactory.class, activity.getComponentName() + "-> onActivityStarted");
                    DCSDK.getInstance().onStart();
                }
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            if (activity == loginActivity.get()) {
                if (isDCSdk()) {
                    YXLog.i(YXGameApiFactory.class, activity.getComponentName() + "-> onActivityResumed");
                    DCSDK.getInstance().onResume();
                }
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            if (activity == loginActivity.get()) {
                if (isDCSdk()) {
                    YXLog.i(YXGameApiFactory.class, activity.getComponentName() + "-> onActivityPaused");
                    DCSDK.getInstance().onPause();
                }
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            if (activity == loginActivity.get()) {
                if (isDCSdk()) {
                    YXLog.i(YXGameApiFactory.class, activity.getComponentName() + "-> onActivityStopped");
                    DCSDK.getInstance().onStop();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            if (activity == loginActivity.get()) {
                if (isDCSdk()) {
                    YXLog.i(YXGameApiFactory.class, activity.getComponentName() + "-> onActivityDestroyed");
                    DCSDK.getInstance().onDestroy();
                } else {
                    // Outside DC mode the callbacks are dropped once the login activity is
                    // destroyed.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(loginActivityLifecycleCallbacks);
                }
            }
        }
    };


    /**
     * Copy-on-write, so the loader thread iterates a snapshot without locking while listeners
     * register; add and remove also synchronize on it.
     */
    private final List<YXGameCallbackListener<Void>> monitor = new CopyOnWriteArrayList<>();

    private YXGameApiFactory() {
    }

    /**
     * In a non-main process the shell implementation is installed at once, so isReady is true
     * there from the start; in the main process real stays null until the loader thread sets it.
     */
    public static YXGameApi create(Context context) {
        if (api != null) {
            throw new IllegalStateException("sdk已经初始化，请不要重复调用");
        }
        if (!Util.isMainProcess(context)) {
            api = new YXGameApiFactory();
            real = new ShellYXGameApi();
            return api;
        }
        api = new YXGameApiFactory();
        return api;
    }

    private static void androidPCompat() {
    }

    /**
     * Runs the manifest check only for a debuggable APK, and needs context to be assigned first.
     */
    private static void checkConfig() {
        // debug 下检查
        if (Util.isApkDebugable(context))
            Util.checkManifest(context);
    }

    /**
     * Swaps an activity's private mInstrumentation field by reflection; it does nothing for a
     * non-Activity context, a null field, a field that is already a proxy, or a missing plugin, so
     * a repeated login does not replace it again.
     */
    private static void replaceActivityInstrumentation(Context wrapper) {
        if (wrapper instanceof Activity) {
            Object mInstrumentation = Reflect.on(wrapper).field("mInstrumentation").get();
            if (mInstrumentation == null || mInstrumentation instanceof InstrumentationProxy) return;
            InstrumentationPlugin instrumentationPlugin = InstrumentationPlugin.getInstance();
            if (instrumentationPlugin == null) {
                return;
            }
            Instrumentation instrumentation = instrumentationPlugin.getInstrumentation();
            Reflect.on(wrapper).set("mInstrumentation", instrumentation);
        }
    }

    public static YXGameApi get() {
        return api;
    }

    @Override
    public boolean isReady() {
        return real != null;
    }

    @Override
    public boolean registerGame() {
        if (!isReady()) return false;
        return real.registerGame();
    }

    @Override
    public void unRegisterGame() {
        if (!isReady()) return;
        real.unRegisterGame();
    }

    @Override
    public boolean sendRequest(BaseReq req) {
        if (!isReady()) return false;
        return real.sendRequest(req);
    }

    @Override
    public String getGameId() {
        if (!isReady()) return "";
        return real.getGameId();
    }

    @Override
    public String getGameSecret() {
        if (!isReady()) return "";
        return real.getGameSecret();
    }

    /**
     * Before loading this returns the context saved by onApplicationCreate, or null if that has
     * not run yet.
     */
    @Override
    public Context getApplicationContext() {
        if (!isReady()) return context;
        return real.getApplicationContext();
    }

    /**
     * Before real is loaded this does nothing; afterwards DC mode either defers login until DC
     * init succeeds or logs in directly, and non-DC mode patches instrumentation and delegates.
     */
    @Override
    public void login(final Activity activity) {
        if (!isReady()) return;
        if (isDCSdk()) {
            if (dcInitState == 2) {
                loginActivity = new WeakReference<>(activity);
                // Registered once, however often login is called while init is pending.
                activity.getApplication().unregisterActivityLifecycleCallbacks(loginActivityLifecycleCallbacks);
                activity.getApplication().registerActivityLifecycleCallbacks(loginActivityLifecycleCallbacks);
                // The activity is already running, so the registered callbacks missed its create,
                // start and resume; these calls replay them for the DC SDK.
                DCSDK.getInstance().onCreate(activity);
                DCSDK.getInstance().onStart();
                DCSDK.getInstance().onResume();
            } else {
                // DC init succeeded, so login goes straight to the platform.
                DCPlatform.getInstance().login(activity);
            }
        } else {
            replaceActivityInstrumentation(activity);
            real.login(activity);
        }
    }

    @Override
    public void login(final Activity activity, String extra) {
        if (!isReady()) return;
        // In DC mode the extra is ignored and login is sent without checking the init state.
        if (isDCSdk()) {
            DCPlatform.getInstance().login(activity);
        } else {
            replaceActivityInstrumentation(activity);
            real.login(activity, extra);
        }
    }

    @Override
    public void logout() {
        // Clears the DC credentials, so getToken returns an empty string afterwards; isDCSdk is
        // false before real loads, so this branch is skipped then.
        if (isDCSdk()) {
            DCPlatform.getInstance().logout();
            dcSign = "";
            dcUserId = "";
        }
        if (!isReady()) return;
        real.logout();
    }

    @Override
    public boolean isLogin() {
        if (isDCSdk()) {
            // DC mode counts as logged in only when both the DC platform and the core say so.
            return DCPlatform.getInstance().isLoginState() && isReady() && real.isLogin();
        }
        return isReady() && real.isLogin();
    }

    @Override
    public void exit(final Activity activity, final YXGameCallbackListener<Boolean> listener) {
        // Before real loads the listener is never called.
        if (!isReady()) return;
        real.exit(activity, new YXGameCallbackListener<Boolean>() {
            @Override
            public void callback(int status, Boolean succeed) {
                // Parsed as succeed & (dcInitState == 1). Example: succeed true and dcInitState 2
                // gives listener (status, true) at once, with no exitSDK call.
                if (isDCSdk() && succeed & dcInitState == 1) {
                    DCPlatform.getInstance().exitSDK(new DCExitListener() {
                        @Override
                        public void onGameExit() {
                            // The core's status is passed through, with true, once the DC SDK
                            // reports that the game has exited.
                            listener.callback(status, true);
                        }
                    });
                } else {
                    listener.callback(status, succeed);
                }
            }
        });
    }

    @Override
    public boolean isYXAppInstalled() {
        return isReady() && real.isYXAppInstalled();
    }

    @Override
    public boolean isSupportOauth() {
        return isReady() && real.isSupportOauth();
    }

    @Override
    public boolean isSupportCollect() {
        return isReady() && real.isSupportCollect();
    }

    @Override
    public boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler) {
        return isReady() && real.handleIntent(intent, handler);
    }

    @Override
    public String getToken() {
        // Takes precedence over the core's token; this is null if no DC login has happened yet.
        if (isDCSdk()) {
            return dcSign;
        } else if (isReady()) {
            return real.getToken();
        }
        return null;
    }

    @Override
    public void getAccountInfo(YXGameCallbackListener<GameAccount> listener) throws Exception {
        if (!isReady()) return;
        real.getAccountInfo(listener);
    }

    @Override
    public void registerGameMonitor(YXGameCallbackListener<Void> listener) {
        // Null listeners are ignored and duplicates are kept; remove drops the first matching
        // entry.
        synchronized (monitor) {
            if (listener != null)
                monitor.add(listener);
        }
    }

    @Override
    public void unregisterGameMonitor(YXGameCallbackListener<Void> listener) {
        synchronized (monitor) {
            if (listener != null)
                monitor.remove(listener);
        }
    }

    /**
     * Caches the core's answer the first time it is available; before real loads it returns false
     * without caching, so it is asked again later.
     */
    @Override
    public boolean isDCSdk() {
        if (getDCSdkFromCore) {
            return dcSDk;
        } else if (isReady()) {
            dcSDk = real.isDCSdk();
            getDCSdkFromCore = true;
            return dcSDk;
        }
        return false;
    }

    @Override
    public void payDC(YXTrade trade, Activity activity) {
        // Only the gate URL reaches the DC SDK, as the order ID; the result returns through
        // onPayResult in the listener set up by initDCSDK.
        YXLog.i(YXGameApiFactory.class, String.format("dcpay orderId: %s + %s", trade.getId(), trade.getGateUrl()));
        PayParams payParams = new PayParams();
        payParams.setOrderID(trade.getGateUrl());
        DCPlatform.getInstance().pay(activity, payParams);
    }

    /**
     * Empty in the facade; DC login results go to real.onDcLogin.
     */
    @Override
    public void onDcLogin(Activity activity, String dcUserId, String dcSign) {
    }

    private List<YXGameCallbackListener<Void>> getMonitor() {
        return monitor;
    }

    /**
     * @param application 在Application.onCreate调用，用于初始化sdk以及校验配置
     */
    @Override
    public void onApplicationCreate(final Application application, final YXGameCallbackListener<Void> callback) {
        Context applicationContext = application.getApplicationContext();
        if (callback == null) {
            throw new IllegalArgumentException("YXGameCallbackListener不能为空");
        }
        androidPCompat();
        // Stored before checkConfig and the initialisers, which all use it.
        context = applicationContext.getApplicationContext();
        // 检测配置
        checkConfig();
        // 初始化
        PreferenceUtil.init(context);
        // Initialised here because the loader thread asks for its instance.
        GameCoreLoader.init(context);
        replaceActivityInstrumentation(applicationContext);
        // Registered as a monitor so the load result, and later core events, reach the caller.
        api.registerGameMonitor(callback);
        new Thread() {
            @Override
            public void run() {
                boolean loaded = false;
                try {
                    // If the core is not loaded the thread returns with no callback and no pending
                    // actions posted, leaving real as it was.
                    if (GameCoreLoader.getInstance().isLoaded()) {
                        real = GameCoreLoader.getInstance().getGameApi();
                        // Relays each core event to every facade monitor; the list is read per
                        // event, so monitors registered later are included.
                        real.registerGameMonitor(new YXGameCallbackListener<Void>() {
                            @Override
                            public void callback(int resultCode, Void data) {
                                List<YXGameCallbackListener<Void>> monitor = api.getMonitor();
                                if (monitor.size() > 0)
                                    for (YXGameCallbackListener<Void> listener : monitor) {
                                        listener.callback(resultCode, data);
                                    }
                            }
                        });
                    } else return;
                    // Set only after real is assigned and the relay is registered; an exception in
                    // either leaves it false, so monitors get -2.
                    loaded = true;
                } catch (Exception e) {
                    YXLog.e(YXGameApiFactory.class, "初始化异常", e);
                }

                // The first call after real is set reads the core's DC flag and caches it.
                boolean isDCSdk = isDCSdk();
                List<YXGameCallbackListener<Void>> monitor = api.getMonitor();
                if (monitor.size() > 0) {
                    for (YXGameCallbackListener<Void> listener : monitor) {
                        // Example: loaded in DC mode gives no callback here, loaded outside DC
                        // mode gives 0, and a load that threw gives -2 in either mode.
                        if (loaded) {
                            if (!isDCSdk) { // 云端DC sdk不回调初始化
                                listener.callback(0, null);
                            }
                        } else {
                            listener.callback(-2, null);
                        }
                    }
                }

                if (isDCSdk) { // 执行等待核心加载的操作
                    // The lock keeps the main thread from queueing while this loop posts.
                    synchronized (pendingActions) {
                        for (Runnable runnable : pendingActions) {
                            handler.post(runnable);
                        }
                    }
                }
            }
        }.start();
        /* =========only used in DCSDk========= */
        synchronized (pendingActions) {
            // Same lock as the loader's posting loop, and real is set before that loop, so either
            // real is seen here or the runnable is queued in time to be posted.
            if (isReady()) {
                if (isDCSdk()) {
                    initDCSDK(application, callback);
                }
            } else {
                pendingActions.add(new Runnable() {
                    @Override
                    public void run() {
                        initDCSDK(application, callback);
                    }
                });
            }
        }
    }

    /**
     * Starts the DC SDK and platform; the listener feeds dcInitState, the DC credentials and
     * payment results back into this class.
     */
    private void initDCSDK(Application application, YXGameCallbackListener<Void> callback) {
        DCSDK.getInstance().onAppCreate(application);
        DCPlatform.getInstance().init(getApplicationContext(), new DCInitListener() {
            @Override
            public void onInitResult(int resultCode, String msg) {
                YXLog.i(YXGameApiFactory.class, String.format("DCPlatform onInitResult code:%d msg:%s", resultCode, msg));
                // Stored before the switch, so login(Activity) and exit see the new state.
                dcInitState = resultCode;
                switch (resultCode) {
                    case 1: //初始化成功
                        // Uses the same success code as the loader thread, which stays silent in
                        // DC mode.
                        callback.callback(0, null);
                        // Uses the activity saved by login(Activity) while init was pending; with
                        // none, login(Activity) logs in when it is called.
                        if (loginActivity.get() != null)
                            DCPlatform.getInstance().login(loginActivity.get());
                        break;
                    case 2: //初始化失败
                        // The state stays 2, so login(Activity) keeps deferring.
                        callback.callback(-2, null);
                        break;
                }
            }

            @Override
            public void onLoginResult(int resultCode, DCToken dcToken) {
                YXLog.i(YXGameApiFactory.class, String.format("DCPlatform onLoginResult code:%d DCToken:%s", resultCode, dcToken));
                switch (resultCode) {
                    case 4: //登录成功
                        dcUserId = dcToken.getUserID();
                        dcSign = dcToken.getSign();
                        // Passes the activity saved by login(Activity); after login(Activity,
                        // String) or once the activity is collected, this is null.
                        real.onDcLogin(loginActivity.get(), dcUserId, dcSign);
                        break;
                }
            }

            @Override
            public void onSwitchAccount(DCToken dcToken) {
                //切换账号回调
                YXLog.i(YXGameApiFactory.class, String.format("DCPlatform onSwitchAccount DCToken:%s", dcToken));
                // An account switch replaces the credentials in the same way as a login.
                dcUserId = dcToken.getUserID();
                dcSign = dcToken.getSign();
                real.onDcLogin(loginActivity.get(), dcUserId, dcSign);
            }

            @Override
            public void onLogout() {
                //注销回调
                YXLog.i(YXGameApiFactory.class, String.format("DCPlatform onLogout"));
                // Sent to the onApplicationCreate callback directly, not through the monitors.
                callback.callback(1001, null);
            }

            @Override
            public void onPayResult(int resultCode, String msg) {
                //支付回调
                YXLog.i(YXGameApiFactory.class, String.format("DCPlatform onPayResult code:%d msg:%s", resultCode, msg));
                // Maps DC codes to trade results; for example 11 becomes 400 and 34 becomes -1,
                // and other codes are ignored.
                switch (resultCode) {
                    case 10:
                        YXPayApi.getPayDelegate().onTradeComplete(0);
                        break;
                    case 11:
                        YXPayApi.getPayDelegate().onTradeComplete(400);
                        break;
                    case 33:
                        YXPayApi.getPayDelegate().onTradeComplete(1);
                        break;
                    case 34:
                        YXPayApi.getPayDelegate().onTradeComplete(-1);
                        break;
                }
            }

            // Only logs; exit's listener is answered through onGameExit.
            @Override
            public void exitSuc() {
                //退出游戏
                YXLog.i(YXGameApiFactory.class, String.format("DCPlatform exitSuc"));
            }
        });
    }
    /* =========only used in DCSDk========= */

    @Override
    public void onApplicationAttachBaseContext(final Application application, final Context base) {
        // Before real loads the call is queued, and it runs only if the core later reports DC
        // mode.
        if (!isReady()) {
            pendingActions.add(new Runnable() {
                @Override
                public void run() {
                    DCSDK.getInstance().onAppAttachBaseContext(application, base);
                }
            });
            return;
        }
        // Asks the core directly instead of using the cached flag.
        if (real.isDCSdk()) {
            DCSDK.getInstance().onAppAttachBaseContext(application, base);
        }
    }

    @Override
    public void onApplicationConfigurationChanged(final Application application, final Configuration newConfig) {
        // Queues under the same lock as onApplicationCreate, so the loader thread's posting loop
        // cannot miss the action.
        synchronized (pendingActions) {
            if (!isReady()) {
                pendingActions.add(new Runnable() {
                    @Override
                    public void run() {
                        DCSDK.getInstance().onAppConfigurationChanged(application, newConfig);
                    }
                });
                return;
            }
        }
        if (real.isDCSdk()) {
            DCSDK.getInstance().onAppConfigurationChanged(application, newConfig);
        }
    }

    @Override
    public void onApplicationTerminate(Application application) {
        // Before real loads, terminate is dropped, not queued.
        if (!isReady()) return;
        if (real.isDCSdk()) {
            DCSDK.getInstance().onTerminate();
        }
    }
}
