/*
 * Robolectric tests that drive DCPlatform as the game shell would. Each compares the ordered event
 * log built by the listener against what a flow should produce. Results arrive asynchronously, so
 * await sleeps and idles the main looper until enough events are in. Settings come from the
 * manifest meta-data, which tests edit through the shadow package manager.
 */
package com.dc.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.dc.sdk.DCSDK;
import com.dc.sdk.PayParams;
import com.dc.sdk.verify.DCToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.DcServer;
import stubserver.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class DCPlatformTest {
    /** The shell's side: what the platform hands back, in order. */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Logs each callback as a short string holding the result code and, for login, the token's
     * user id. The CopyOnWriteArrayList lets callbacks on any thread append while the test reads.
     */
    private final DCInitListener listener = new DCInitListener() {
        public void onInitResult(int resultCode, String msg) { events.add("init " + resultCode); }
        public void onLoginResult(int resultCode, DCToken dcToken) {
            events.add("login " + resultCode + " " + dcToken.getUserID());
        }
        public void onSwitchAccount(DCToken dcToken) { events.add("switch"); }
        public void onLogout() { events.add("logout"); }
        public void onPayResult(int resultCode, String msg) { events.add("pay " + resultCode + " " + msg); }
        public void exitSuc() { events.add("exitSuc"); }
    };
    private Application app;
    private Activity activity;
    /**
     * The singleton under test, the same object in every test.
     */
    private final DCPlatform platform = DCPlatform.getInstance();

    @Before
    public void setUp() throws Exception {
        LoopbackServer.start();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DCSDK.getInstance().onAppCreate(app);
    }

    /** Runs the main looper until `count` events have arrived, then a little longer. */
    private void await(int count) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, each idling the main looper so posted
        // callbacks run; the loop stops early once count events exist.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra 100 ms and idle give a stray extra event time to arrive, so the exact-list
        // assertions also catch unexpected callbacks.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PayParams trade(String orderId) {
        PayParams params = new PayParams();
        params.setOrderID(orderId);
        return params;
    }

    /** The app's manifest meta-data, changed before DCSDK first reads it. */
    private Bundle settings() {
        // The stored package info is returned itself, so edits to this Bundle reach later
        // meta-data reads.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    @Test
    public void initLoginPayLogoutAndExitAsTheShellDrivesThem() throws Exception {
        // Device count before init, used to prove that init submitted exactly one device record.
        int devices = DcServer.devices.size();
        platform.init(app, listener);
        await(1);
        assertEquals(devices + 1, DcServer.devices.size());

        DCSDK.getInstance().onCreate(activity);
        platform.login(activity);
        await(2);
        // Login reported code 4, and the token's user id is the fixed ANDROID_ID, device42.
        assertTrue(platform.isLoginState());
        assertEquals("device42", DCSDK.getInstance().getUToken().getUserID());

        // This order id gets "pay 33 unpaid" in the log.
        platform.pay(activity, trade("http://gate/1"));
        await(3);
        // No await follows logout or exitSDK, so their events arrive synchronously: logout first,
        // then the game's onGameExit before the listener's exitSuc.
        platform.logout();
        assertFalse(platform.isLoginState());
        platform.exitSDK(new DCExitListener() {
            public void onGameExit() { events.add("gameExit"); }
        });
        assertEquals(Arrays.asList("init 1", "login 4 device42", "pay 33 unpaid", "logout", "gameExit", "exitSuc"),
                events);
    }

    @Test
    public void initWithoutAppKeyCannotStart() throws Exception {
        // Without dc_app_key, init reports code 2 and nothing else.
        settings().remove("dc_app_key");
        platform.init(app, listener);
        await(1);
        assertEquals(Arrays.asList("init 2"), events);
    }

    @Test
    public void refusedSignFailsLoginAndPayOnce() throws Exception {
        // Only the listener is set, with no platform.init or login, and paying t0 then gives "pay
        // 11 no order".
        DCSDK.getInstance().setInitListener(listener);
        platform.pay(activity, trade("t0"));
        await(1);
        assertEquals(Arrays.asList("pay 11 no order"), events);
        events.clear();

        // With a different app key the sign is refused: login reports 5 with a token that has no
        // user id, hence "login 5 null", and the login state stays false.
        settings().putString("dc_app_key", "otherkey");
        platform.login(activity);
        await(1);
        assertFalse(platform.isLoginState());
        // Even with a token set by hand, pay fails with 11 and "sign error"; await(2) and the
        // exact list prove that each flow reported only once.
        DCSDK.getInstance().setUToken(new DCToken("u1", "s"));
        platform.pay(activity, trade("t1"));
        await(2);
        assertEquals(Arrays.asList("login 5 null", "pay 11 sign error"), events);
    }
}
