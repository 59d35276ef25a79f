/*
 * Robolectric tests of the YXGameApi facade from YXGameApiFactory, outside DC mode. Before each
 * test, the core loaded at app start must have set SdkYixin.INIT_S to success, and the factory's
 * API must be the one Applicationyixin holds. The tests call the facade as a game would and check
 * its answers, monitor codes and callbacks. They reset the factory's static fields through
 * TestApplication.reset to reach the not-ready and second-create cases. They also drive
 * YXEntryActivity with bundled Yixin messages. waitFor is public static so the other test classes
 * can run the main looper through it.
 */
package im.yixin.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;


import com.netease.lrs.AppActivity;
import com.netease.lrs.yixin.yxapi.YXEntryActivity;
import com.netease.ntunisdk.Applicationyixin;
import com.netease.ntunisdk.SdkYixin;

import im.yixin.gamesdk.activity.TempActivity;
import im.yixin.gamesdk.meta.GameAccount;
import im.yixin.gamesdk.plugin.proxy.InstrumentationProxy;
import im.yixin.open.sdk.api.SendAuthToYX;
import im.yixin.open.sdk.api.ShowYXMessageFromYX;
import im.yixin.util.reflect.Reflect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import testsupport.App;
import testsupport.TestApplication;

@RunWith(RobolectricTestRunner.class)
public class YXGameApiFactoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private YXGameApi api;

    /** Runs the main looper until the condition holds, as the app's background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms, idling the main looper each round so posted work runs. It fails with
        // "timed out" after 10 seconds. A condition that is already true returns at once, without
        // idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure, so waitFor and the lambdas that call it
                // need no checked exception.
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void coreLoadedAtAppStart() {
        // Applicationyixin's callback sets INIT_S from the 0 that every monitor gets once the core loads
        waitFor(() -> SdkYixin.INIT_S == SdkYixin.INIT_SUCCESS);
        api = YXGameApiFactory.get();
        // get() must return the very object that Applicationyixin stored, so there is one facade
        // instance.
        assertSame(api, Applicationyixin.mYXGameApi);
    }

    @Test
    public void facadeReachesTheCore() throws Exception {
        // The monitor records only codes, while the getAccountInfo callback adds the account to
        // the same list, so the final list mixes both.
        YXGameCallbackListener<Void> monitor = (code, data) -> results.add(code);
        api.registerGameMonitor(monitor);
        assertTrue(api.isReady());
        assertFalse(api.isDCSdk());
        assertTrue(api.registerGame());
        assertEquals("yxlocalgame", api.getGameId());
        assertEquals("yxlocalsecret", api.getGameSecret());
        assertSame(app, api.getApplicationContext());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        api.login(activity);
        // login swaps the activity's mInstrumentation for an InstrumentationProxy; the next two
        // lines check that a start of TempActivity still goes through and is recorded.
        assertTrue(Reflect.on(activity).field("mInstrumentation").get() instanceof InstrumentationProxy);
        activity.startActivity(new Intent(activity, TempActivity.class));
        assertEquals(TempActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(api.isLogin());
        String token = api.getToken();
        api.getAccountInfo((code, account) -> results.add(account));
        // Index 1 holds the account because the login before it added exactly one monitor code.
        assertEquals(token, ((GameAccount) results.get(1)).getToken());

        api.login(activity, "auth-code");
        assertTrue(api.isLogin());
        assertFalse(token.equals(api.getToken()));
        api.logout();
        assertFalse(api.isLogin());
        api.exit(activity, (code, exit) -> results.add(exit));
        // Expected order: 1000 from the first login, then the account, 1000 from the auth-code
        // login, 1001 from logout, and true from exit.
        assertEquals(List.of(1000, results.get(1), 1000, 1001, true), results);

        api.unregisterGameMonitor(monitor);
        api.login(activity);
        // The list stays at five entries, so after unregistering, a login no longer reaches the
        // monitor.
        assertEquals(5, results.size());
    }

    @Test
    public void notReadyCallsAnswerTheirNotReadyValue() throws Exception {
        // Clearing the factory's real field leaves the facade without a core, so each call below
        // must give its not-ready value.
        TestApplication.reset(YXGameApiFactory.class.getName(), "real", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(api.isReady());
        assertFalse(api.registerGame());
        assertEquals("", api.getGameId());
        assertEquals("", api.getGameSecret());
        assertSame(app, api.getApplicationContext());
        api.login(activity);
        api.login(activity, "auth-code");
        api.logout();
        assertFalse(api.isLogin());
        assertNull(api.getToken());
        assertFalse(api.handleIntent(new Intent(), null));
        // Neither exit nor getAccountInfo may call back while not ready, so results stays empty.
        api.exit(activity, (code, exit) -> results.add(exit));
        api.getAccountInfo((code, account) -> results.add(account));
        assertEquals(Collections.emptyList(), results);
    }

    @Test
    public void createGivesTheShellOutsideTheMainProcessAndThrowsTheSecondTime() {
        // The app start has already created the API, so a second create must throw.
        assertThrows(IllegalStateException.class, () -> YXGameApiFactory.create(app));

        TestApplication.reset(YXGameApiFactory.class.getName(), "api", null);
        TestApplication.reset(YXGameApiFactory.class.getName(), "real", null);
        // A process entry named <package>:push that carries this test's own pid makes the factory
        // see itself outside the main process.
        ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(push));
        // Outside the main process, create gives a shell that reports ready and has an empty game
        // id. Its exit answers false, even for a null activity.
        YXGameApi other = YXGameApiFactory.create(app);
        assertTrue(other.isReady());
        assertEquals("", other.getGameId());
        other.exit(null, (code, exit) -> results.add(exit));
        assertEquals(List.of(false), results);
    }

    @Test
    public void applicationCreateChecksItsCallbackTheManifestAndReportsALoadFailure() {
        // A null callback is rejected first.
        assertThrows(IllegalArgumentException.class, () -> api.onApplicationCreate(app, null));

        // The debuggable flag together with YXEntryActivity's removal from the package manager
        // makes the manifest check throw. The flag is then cleared so the next call gets past that
        // check.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, YXEntryActivity.class));
        assertThrows(IllegalStateException.class, () -> api.onApplicationCreate(app, (code, data) -> results.add(code)));
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;

        // the update from the first start fails its MD5 check, and the bundled core cannot be copied
        assertTrue(new File(app.getDir("ncggame", Context.MODE_PRIVATE), "core.apk/blocked").mkdirs());
        // The mkdirs above leaves core.apk as a non-empty directory in the ncggame folder, where
        // the bundled core would be copied.
        api.onApplicationCreate(app, (code, data) -> results.add(code));
        waitFor(() -> SdkYixin.INIT_S == SdkYixin.INIT_ERROR);
        // The callback gets exactly one code, -2, for the failed load.
        assertEquals(List.of(-2), results);
    }

    @Test
    public void entryActivityHandsYixinRequestsAndResponsesToTheGame() {
        // AppActivity is started as the launcher would start it, before the entry activity is
        // driven.
        App.start();
        Bundle extras = new Bundle();
        ShowYXMessageFromYX.Req req = new ShowYXMessageFromYX.Req();
        req.toBundle(extras);
        ActivityController<YXEntryActivity> entry =
                Robolectric.buildActivity(YXEntryActivity.class, new Intent().putExtras(extras)).setup();
        // The main looper is idled so the entry activity's posted work runs before its finish and
        // the started AppActivity are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.get().isFinishing());
        assertEquals(AppActivity.class.getName(), shadowOf(entry.get()).getNextStartedActivity().getComponent().getClassName());

        SendAuthToYX.Resp resp = new SendAuthToYX.Resp();
        resp.code = "auth-code";
        extras = new Bundle();
        resp.toBundle(extras);
        // newIntent delivers an auth response with a code to the same entry activity, and the
        // facade must be logged in right after, with no looper run.
        entry.newIntent(new Intent().putExtras(extras));
        assertTrue(api.isLogin());
    }
}
