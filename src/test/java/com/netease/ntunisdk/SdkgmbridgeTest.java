/*
 * Tests the GM web-page bridge that SdkYixin's extend functions reach. Settings calls store
 * orientation, role id and language. Opening a page first asks the game for a token with genToken,
 * and only the token response starts GMWebviewActivity with the stored values as extras. While the
 * page is open, callbacks registered through its JsBridge turn later extend-function results into
 * JavaScript evaluated in its WebView; once the page has closed, such messages go out as an IPC
 * broadcast. The second test checks that ntDestroy finishes an open page and that after ntExit
 * page requests end in a logged exception.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.unisdk.gmbridge5.GmSettings;
import com.netease.unisdk.gmbridge5.activity.GMWebviewActivity;
import com.netease.unisdk.gmbridge5.aidl.IPCBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkgmbridgeTest {

    /**
     * The WebView is taken as the first child of the content view; its shadow keeps the last
     * script passed to evaluateJavascript.
     */
    private static String js(GMWebviewActivity page) {
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void openPageAfterGameTokenThenCallJsAndClose() throws Exception {
        SdkYixinTest.Game game = new SdkYixinTest.Game();
        SdkYixin sdk = SdkYixinTest.startChannel(game);
        Application app = RuntimeEnvironment.getApplication();
        sdk.ntInit(game);
        // The prop is set as the string "1" and shows up as the integer 1 in GmSettings.
        sdk.setPropStr("ENABLE_UNISDK_PERMISSION_TIPS", "1");
        sdk.ntExtendFunc("{\"methodId\":\"ntSetGMProp\",\"orientation\":1,\"language\":\"en\"}");
        sdk.ntExtendFunc("{\"methodId\":\"ntSetRoleId\",\"roleId\":\"r7\"}");
        sdk.ntExtendFunc("{\"methodId\":\"ntOpenGMPage\",\"refer\":\"faq\"}");
        assertEquals(1, GmSettings.ORIENTATION);
        assertEquals(1, GmSettings.ENABLE_UNISDK_PERMISSION_TIPS);
        assertEquals("yixin", GmSettings.USERAGENT_CHANNEL);
        // Opening waits for a token: the game receives genToken and no activity has started yet.
        assertEquals(List.of("finishInit 0", "extendFuncCall {\"methodId\":\"genToken\"}"), game.events);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The token response starts the page, carrying the refer value, the token and the stored
        // role id and language as extras.
        sdk.ntExtendFunc("{\"methodId\":\"ntSetGenTokenResponse\",\"response\":\"tok\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GMWebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("faq", intent.getStringExtra(GMWebviewActivity.EXTRA_REFER));
        assertEquals("tok", intent.getStringExtra(GMWebviewActivity.EXTRA_TOKEN));
        assertEquals("r7", intent.getStringExtra(GMWebviewActivity.EXTRA_ROLE_ID));
        assertEquals("en", intent.getStringExtra(GMWebviewActivity.EXTRA_LANGUAGE));

        // setup() runs the activity through create, start and resume, so the WebView and the
        // bridge exist before any script is checked.
        ActivityController<GMWebviewActivity> controller = Robolectric.buildActivity(GMWebviewActivity.class, intent).setup();
        GMWebviewActivity page = controller.get();
        // A registered callback name is wrapped around the result as a quoted argument: onTicket
        // with t1 gives onTicket("t1").
        page.new JsBridge().setUserTicketCallback("onTicket");
        page.new JsBridge().registerCallback("getRole", "onRole");
        sdk.ntExtendFunc("{\"methodId\":\"getUserTicketRes4gm\",\"result\":\"t1\"}");
        assertEquals("onTicket(\"t1\")", js(page));
        sdk.ntExtendFunc("{\"methodId\":\"gmbridgeRes\",\"method\":\"getRole\",\"result\":\"r1\"}");
        assertEquals("onRole(\"r1\")", js(page));
        // gmbridge_call_js calls the page's gmsdk object directly with the params value.
        sdk.ntExtendFunc("{\"methodId\":\"gmbridge_call_js\",\"params\":\"p1\"}");
        assertEquals("gmsdk.gmbridge_call_js(\"p1\")", js(page));

        // Destroying the page tells the game onWebClose, the third event after init and genToken.
        controller.pause().stop().destroy();
        assertEquals("extendFuncCall {\"methodId\":\"onWebClose\"}", game.events.get(2));
        // with no page open the message goes over IPC
        sdk.ntExtendFunc("{\"methodId\":\"gmbridge_call_js\",\"params\":\"p2\"}");
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked, so earlier broadcasts do not affect the test.
        Intent ipc = broadcasts.get(broadcasts.size() - 1);
        assertEquals(IPCBridgeManager.ACTION, ipc.getAction());
        assertTrue(ipc.getStringExtra(IPCBridgeManager.EXTRA_MESSAGE).contains("\"params\":\"p2\""));
    }

    @Test
    public void destroyClosesPageAndExitDropsBridge() throws Exception {
        SdkYixinTest.Game game = new SdkYixinTest.Game();
        SdkYixin sdk = SdkYixinTest.startChannel(game);
        sdk.ntInit(game);
        sdk.ntExtendFunc("{\"methodId\":\"ntOpenGMPage\",\"refer\":\"faq\"}");
        sdk.ntExtendFunc("{\"methodId\":\"ntSetGenTokenResponse\",\"response\":\"tok\"}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GMWebviewActivity page = Robolectric.buildActivity(GMWebviewActivity.class, intent).setup().get();
        // ntDestroy finishes the open page.
        sdk.ntExtendFunc("{\"methodId\":\"ntDestroy\"}");
        assertTrue(page.isFinishing());

        // After ntExit, pause and resume return normally, while an open-page request reaches the
        // game with nothing and is logged as an extendFunc exception.
        sdk.ntExit();
        sdk.ntOnPause();
        sdk.ntOnResume();
        game.events.clear();
        sdk.ntExtendFunc("{\"methodId\":\"ntOpenGMPage\",\"refer\":\"faq\"}");
        assertEquals(List.of(), game.events);
        assertTrue(SdkYixinTest.logged("UniSDK gm_bridge", "extendFunc Exception"));
    }
}
