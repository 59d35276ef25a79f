/*
 * Tests the channel class SdkYixin through the unified SDK interface, and provides helpers that
 * other channel tests reuse. startChannel starts the app, polls until the static INIT_S leaves 0,
 * and attaches a Game that records each callback as a string, so tests can compare ordered event
 * lists. tellMonitors replays a core result code to every monitor registered on the API facade,
 * which is how tests drive init results. logged searches Robolectric's captured log for a
 * substring. The tests cover init state and reporting, the splash path, login and logout, order
 * checks with pay-result mapping, and the realname dialog reached through extendFunc.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.netease.ntunisdk.base.GameListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.StartupDialog;

import im.yixin.gamesdk.api.YXGameApiFactory;
import im.yixin.gamesdk.api.YXGameCallbackListener;
import im.yixin.paysdk.api.YXPayApi;
import im.yixin.util.reflect.Reflect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class SdkYixinTest {

    /** The game's side: what the channel hands back, in order. */
    public static class Game implements GameListener, OnFinishInitListener {
        /**
         * Public and mutable so tests can clear it between phases.
         */
        public final List<String> events = new ArrayList<>();

        public void finishInit(int code) { events.add("finishInit " + code); }
        public void loginDone(int code) { events.add("loginDone " + code); }
        public void logoutDone(int code) { events.add("logoutDone " + code); }
        public void checkOrderDone(OrderInfo order) {
            // Recorded as status plus error reason, so pay outcomes can be compared as plain text.
            events.add("checkOrderDone " + order.getOrderStatus() + " " + order.getOrderErrReason());
        }
        public void extendFuncCall(String json) { events.add("extendFuncCall " + json); }
    }

    /** Starts the app, waits for the core to load and sets the game's listener on the channel. */
    public static SdkYixin startChannel(Game game) throws InterruptedException {
        App.start();
        // Polls up to 100 times at 50 ms, about five seconds, for the core to set INIT_S; after
        // that it carries on with whatever state exists.
        for (int i = 0; i < 100 && SdkYixin.INIT_S == 0; i++) {
            Thread.sleep(50);
        }
        // SdkMgr.getInst returns the active channel; the cast only succeeds when that channel is
        // SdkYixin.
        SdkYixin sdk = (SdkYixin) SdkMgr.getInst();
        sdk.setGameListener(game);
        return sdk;
    }

    /** What the core tells the facade's monitors. */
    public static void tellMonitors(int code) {
        // Reads the facade's monitor field by reflection and calls each listener with the code and
        // a null payload, as the core would.
        List<YXGameCallbackListener<Void>> monitors = Reflect.on(YXGameApiFactory.get()).field("monitor").get();
        for (YXGameCallbackListener<Void> monitor : monitors) {
            monitor.callback(code, null);
        }
    }

    /**
     * Returns true when any entry under the tag contains the text, so it matches substrings rather
     * than whole messages.
     */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void applicationCreatesYixinApiAndInitResultSetsInitState() throws Exception {
        startChannel(new Game());
        assertSame(YXGameApiFactory.get(), Applicationyixin.mYXGameApi);
        assertEquals(SdkYixin.INIT_SUCCESS, SdkYixin.INIT_S);
        // The code 5 leaves INIT_SUCCESS in place, while -2 switches the state to INIT_ERROR.
        tellMonitors(5);
        assertEquals(SdkYixin.INIT_SUCCESS, SdkYixin.INIT_S);
        tellMonitors(-2);
        assertEquals(SdkYixin.INIT_ERROR, SdkYixin.INIT_S);
    }

    @Test
    public void initReportsOnceAndSetsChannelProps() throws Exception {
        Game game = new Game();
        SdkYixin sdk = startChannel(game);
        sdk.ntInit(game);
        // Init already reported during ntInit, so this later monitor code adds no second
        // finishInit.
        tellMonitors(0);
        assertEquals(List.of("finishInit 0"), game.events);
        assertEquals(1, sdk.getPropInt("FEATURE_NEED_UNITED_LOGIN", 0));
        assertEquals(1, sdk.getPropInt("FEATURE_HAS_LOGOUT", 0));
        assertEquals(16, sdk.getPropInt("APP_VERSION", 0));
    }

    @Test
    public void initWithSplashReportsWhenSplashCloses() throws Exception {
        Game game = new Game();
        SdkYixin sdk = startChannel(game);
        // With SPLASH set, ntInit shows the startup dialog and holds back finishInit until the
        // dialog's fixed time has passed on the main looper.
        sdk.setPropInt("SPLASH", 1);
        sdk.ntInit(game);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(), game.events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartupDialog.SHOW_MILLIS));
        assertEquals(List.of("finishInit 0"), game.events);
    }

    @Test
    public void initErrorOrPendingResult() throws Exception {
        Game game = new Game();
        SdkYixin sdk = startChannel(game);
        // With INIT_S already at INIT_ERROR, init reports finishInit 1 at once.
        SdkYixin.INIT_S = SdkYixin.INIT_ERROR;
        sdk.init(game);
        assertEquals(List.of("finishInit 1"), game.events);

        game.events.clear();
        // With INIT_S at 0, init waits; each later monitor code is then reported, with 0 becoming
        // finishInit 0 and -2 becoming finishInit 1.
        SdkYixin.INIT_S = 0;
        sdk.init(game);
        assertEquals(List.of(), game.events);
        tellMonitors(0);
        tellMonitors(-2);
        assertEquals(List.of("finishInit 0", "finishInit 1"), game.events);
    }

    @Test
    public void loginThroughCoreThenLogout() throws Exception {
        Game game = new Game();
        SdkYixin sdk = startChannel(game);
        sdk.ntInit(game);
        // Before login the uid is empty and the session is the literal not_login.
        assertEquals("", sdk.getLoginUid());
        assertEquals("not_login", sdk.getLoginSession());

        // login completes before it returns, so loginDone 0 is already recorded and the session
        // equals the facade's token.
        sdk.login();
        assertEquals(List.of("finishInit 0", "loginDone 0"), game.events);
        assertTrue(sdk.hasLogin());
        assertEquals("0", sdk.getLoginUid());
        assertFalse(sdk.getLoginSession().isEmpty());
        assertEquals(Applicationyixin.mYXGameApi.getToken(), sdk.getLoginSession());
        assertTrue(logged(SdkBase.CLIENT_LOG_TAG, "LoginCallback.onLoginSuccess"));

        // logout records logoutDone 0 as the third event and clears the uid.
        sdk.logout();
        assertEquals("logoutDone 0", game.events.get(2));
        assertFalse(sdk.hasLogin());
        assertEquals("", sdk.getLoginUid());
        // the role-quit message went through ntExtendFunc to the inner channel too
        assertTrue(logged("UniSDK gm_bridge", "unisdkChannelAASRoleQuit"));
    }

    /**
     * orderEtc carries the gate URL, and sdkOrderId is the id that gets paid.
     */
    private static OrderInfo order(String orderId, String sdkOrderId, String gateUrl) {
        OrderInfo order = new OrderInfo();
        order.setOrderId(orderId);
        order.setSdkOrderId(sdkOrderId);
        order.setOrderEtc(gateUrl);
        return order;
    }

    @Test
    public void checkOrderWithoutGateUrlOrOrderIdEndsWithoutPaying() throws Exception {
        Game game = new Game();
        SdkYixin sdk = startChannel(game);
        // Each invalid order is reported as status 6 with a reason naming the empty field, and
        // nothing is paid: the first has no gate URL and the second has no order id.
        sdk.checkOrder(order("g1", "s1", ""));
        sdk.checkOrder(order("", null, "http://127.0.0.1/gate"));
        assertEquals(List.of("checkOrderDone 6 orderEtc is empty, should be gateUrl",
                "checkOrderDone 6 orderId is empty"), game.events);
    }

    @Test
    public void checkOrderPaysSdkOrderIdAndMapsResults() throws Exception {
        Game game = new Game();
        SdkYixin sdk = startChannel(game);
        sdk.checkOrder(order("g1", "s1", "http://127.0.0.1/gate"));
        // The pay request uses the SDK order id s1, not the game's g1.
        assertTrue(logged("UniSDK yixin", "orderId=s1, gateUrl=http://127.0.0.1/gate"));
        assertTrue(logged(SdkBase.CLIENT_LOG_TAG, "payCallback.onFinish"));
        // paid and cancelled are answers only a test gives
        YXPayApi.getPayDelegate().onTradeComplete(0);
        // Three events result: the first from the pay finishing inside checkOrder, then trade
        // result 0 as status 2 and trade result 1 as status 3 with the user-cancel reason.
        YXPayApi.getPayDelegate().onTradeComplete(1);
        assertEquals(List.of("checkOrderDone 3 pay failed", "checkOrderDone 2 pay failed",
                "checkOrderDone 3 user cancel"), game.events);
    }

    /**
     * Checks that the latest alert dialog has the expected positive text and the fixed realname
     * message, clicks it, and drains the looper so follow-up work runs.
     */
    private static String clickRealnameDialog(String positiveText) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(positiveText, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("请重新登录完成实名认证", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return positiveText;
    }

    @Test
    public void realnameDialogForGameOrForChannelAas() throws Exception {
        Game game = new Game();
        SdkYixin sdk = startChannel(game);
        // the base stand-in is 1.4.5: below 1.4.6 the game's own request gets the system dialog
        sdk.ntExtendFunc("{\"methodId\":\"showRealnameDialog\"}");
        clickRealnameDialog("我知道了");
        // A plain showRealnameDialog request both shows the dialog and reaches the game as an
        // extendFuncCall event.
        assertEquals(List.of("extendFuncCall {\"methodId\":\"showRealnameDialog\"}"), game.events);

        // With unisdkChannelAAS set, the dialog has a different button and the game gets no new
        // event; the request goes to the gm bridge as unisdkChannelAAS with sourceMethodId
        // showRealnameDialog.
        sdk.ntExtendFunc("{\"methodId\":\"showRealnameDialog\",\"unisdkChannelAAS\":true}");
        clickRealnameDialog("确定");
        assertEquals(1, game.events.size());
        assertTrue(logged("UniSDK gm_bridge", "{\"methodId\":\"unisdkChannelAAS\""));
        assertTrue(logged("UniSDK gm_bridge", "\"sourceMethodId\":\"showRealnameDialog\""));
    }

    @Test
    public void otherMethodOrBadJsonShowsNoDialog() throws Exception {
        SdkYixin sdk = startChannel(new Game());
        // Neither an unrelated methodId nor a string that is not JSON shows a dialog.
        sdk.extendFunc("{\"methodId\":\"other\"}");
        sdk.extendFunc("showRealnameDialog");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
