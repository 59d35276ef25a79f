/*
 * Drives the game API facade with DC mode switched on in the app's meta-data, and checks that DC
 * results and events reach it. The @Before method checks the start itself. It waits for the
 * factory's API to be ready, logs in before DC init has answered, then waits until that answer
 * signs the core in with the same activity. Each test then feeds DC results, listener events or a
 * pay call through DCSDK. It checks the token, login state, callbacks or SdkYixin.INIT_S. Callback
 * values collect in a thread-safe list that waitFor polls.
 */
package im.yixin.gamesdk.api;

import static im.yixin.gamesdk.api.YXGameApiFactoryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.dc.sdk.DCSDK;
import com.dc.sdk.verify.DCToken;
import com.netease.ntunisdk.SdkYixin;

import im.yixin.gamesdk.meta.GameAccount;
import im.yixin.paysdk.api.YXPayApi;
import im.yixin.paysdk.api.YXTrade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.LoopbackServer;
import testsupport.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = YXGameApiFactoryDcTest.DcModeApplication.class)
public class YXGameApiFactoryDcTest {
    /** The app with the core stand-in's setting yixin_core_dc_mode switched on. */
    public static class DcModeApplication extends TestApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // The flag goes into the package info before the superclass's attachBaseContext runs,
            // so it is already set when TestApplication resets the singletons.
            shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName())
                    .applicationInfo.metaData.putBoolean("yixin_core_dc_mode", true);
            super.attachBaseContext(base);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private YXGameApi api;
    private Activity activity;

    @Before
    public void loginBeforeDcInitDrivesDcByHandThenInitLogsInWithThatActivity() throws Exception {
        LoopbackServer.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        api = YXGameApiFactory.get();
        // the queued DC actions wait on the main looper, which does not run here
        while (!api.isReady()) {
            Thread.sleep(10);
        }
        assertTrue(api.isDCSdk());
        // The activity is only built, not set up; it is just handed to login and compared with
        // DC's context.
        activity = Robolectric.buildActivity(Activity.class).get();
        api.login(activity);
        // A login before init has answered passes the activity to DCSDK at once but does not sign
        // in; isLogin stays false until the init answer arrives.
        assertSame(activity, DCSDK.getInstance().getContext());
        assertFalse(api.isLogin());

        // init answers 1: the callback gets 0, then the DC login answers 4 and the core signs in
        waitFor(api::isLogin);
        assertEquals(SdkYixin.INIT_SUCCESS, SdkYixin.INIT_S);
        // The facade's token is the sign of DC's user token, which is why it is read only after
        // isLogin turns true.
        assertEquals(DCSDK.getInstance().getUToken().getSign(), api.getToken());
    }

    @Test
    public void dcPayResultsReachThePayDelegate() {
        YXTrade trade = new YXTrade();
        trade.setId("order-1");
        trade.setGateUrl("gate-url-1");
        // DC pays the order, and its billing answers unpaid (33)
        new YXPayApi(app, results::add).pay(trade, activity);
        // The pay delegate is results::add, so result codes land in order; the 1 expected first
        // comes from the unpaid billing answer.
        waitFor(() -> results.size() == 1);
        // Four codes are fed, yet the list only grows from one to four entries, so together they
        // add three results: 0, 400 and -1, in that order.
        for (int code : new int[]{10, 11, 34, 99}) {
            DCSDK.getInstance().onResult(code, "");
        }
        waitFor(() -> results.size() == 4);
        assertEquals(List.of(1, 0, 400, -1), results);
    }

    @Test
    public void accountSwitchExitLogoutAndFailedInit() throws Exception {
        // The switch arrives through DCSDK's init listener; token and account id must follow it at
        // once, with no looper run.
        DCSDK.getInstance().getInitListener().onSwitchAccount(new DCToken("user-2", "sign-2"));
        assertEquals("sign-2", api.getToken());
        // The account callback is checked right after the call, so it has to answer synchronously.
        api.getAccountInfo((code, account) -> results.add(account.getAccountId()));
        assertEquals(List.of("user-2"), results);

        api.exit(activity, (code, exit) -> results.add(exit));
        assertEquals(List.of("user-2", true), results);
        // Exit is also checked by the log line it writes under the YXGameApiFactory tag.
        assertTrue(ShadowLog.getLogsForTag("YXGameApiFactory").stream().anyMatch(log -> log.msg.equals("DCPlatform exitSuc")));

        api.logout();
        // After logout the token is the empty string, unlike the null that a not-ready facade
        // returns.
        assertEquals("", api.getToken());
        assertFalse(api.isLogin());

        // A later init failure (code 2) must still reach SdkYixin.INIT_S, which waitFor watches
        // while running the main looper.
        DCSDK.getInstance().onResult(2, "init failed");
        waitFor(() -> SdkYixin.INIT_S == SdkYixin.INIT_ERROR);
    }

    @Test
    public void initWithNoLoginPendingWaitsForLogin() throws Exception {
        api.logout();
        // as when init answers before the game has called login(Activity)
        ReflectionHelpers.setField(api, "loginActivity", new WeakReference<Activity>(null));
        // With the weak reference cleared, the facade sees no pending login activity when init
        // succeeds.
        DCSDK.getInstance().onResult(1, "init success");
        // Fifty rounds of idle plus a 10 ms sleep give the init answer about half a second to act;
        // it must not sign in by itself.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(api.isLogin());
        // Once an activity is given, the init that has already succeeded lets login complete.
        api.login(activity);
        waitFor(api::isLogin);
    }
}
