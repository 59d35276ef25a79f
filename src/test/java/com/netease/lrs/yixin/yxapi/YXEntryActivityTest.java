/*
 * Checks the entry activity that the channel app starts with its answers, and the launch broadcast
 * that the channel app sends. Each test first starts the channel through
 * SdkYixinTest.startChannel, so any result from the activity reaches a recording Game listener.
 * Auth responses and show-message requests are written into intent extras with the SDK's own
 * toBundle, and the activity is created with that intent. The tests then inspect the listener's
 * events, the next started activity or the captured log lines.
 */
package com.netease.lrs.yixin.yxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;

import com.netease.lrs.AppActivity;
import com.netease.ntunisdk.SdkYixin;
import com.netease.ntunisdk.SdkYixinTest;

import im.yixin.open.sdk.api.SendAuthToYX;
import im.yixin.open.sdk.api.ShowYXMessageFromYX;
import im.yixin.open.sdk.channel.YXMessageProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YXEntryActivityTest {

    /** Yixin starts the entry activity with its answer in the intent's extras. */
    private static YXEntryActivity answer(int errCode, String code) {
        SendAuthToYX.Resp resp = new SendAuthToYX.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YXEntryActivity.class).putExtras(extras);
        // Only create() is run: the answer is handled during onCreate, which also finishes the
        // activity.
        return Robolectric.buildActivity(YXEntryActivity.class, intent).create().get();
    }

    @Test
    public void authAnswerLogsInOrReportsFailure() throws Exception {
        SdkYixinTest.Game game = new SdkYixinTest.Game();
        SdkYixin sdk = SdkYixinTest.startChannel(game);
        sdk.ntInit(game);
        // errCode 0 with a non-empty code is a successful login, so loginDone 0 follows the init
        // event and the uid becomes "0".
        YXEntryActivity activity = answer(0, "auth-code");
        assertTrue(activity.isFinishing());
        assertEquals(List.of("finishInit 0", "loginDone 0"), game.events);
        assertEquals("0", sdk.getLoginUid());

        // These five answers produce only four loginDone events, so one of them reports nothing,
        // and after them the channel reports no login.
        answer(0, "");
        answer(-4, "c");
        answer(-2, "c");
        answer(-1, "c");
        answer(-3, "c");
        assertEquals(List.of("loginDone 10", "loginDone 1", "loginDone 1", "loginDone 4"),
                game.events.subList(2, game.events.size()));
        assertFalse(sdk.hasLogin());
    }

    @Test
    public void showMessageRequestRelaunchesGame() throws Exception {
        // The channel is started first so the SDK is set up before the activity handles the
        // request.
        SdkYixinTest.startChannel(new SdkYixinTest.Game());
        ShowYXMessageFromYX.Req req = new ShowYXMessageFromYX.Req();
        req.extInfo = "ext";
        Bundle extras = new Bundle();
        req.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YXEntryActivity.class).putExtras(extras);
        YXEntryActivity activity = Robolectric.buildActivity(YXEntryActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        // The relaunch is posted to the main looper, so it appears as a started activity only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // singleTask: the relaunch reaches the running game activity instead of rebuilding it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, launch.resolveActivityInfo(activity.getPackageManager(), 0).launchMode);
        // Only these two flag bits are compared; other flags on the launch intent may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                launch.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Log tag of the SDK's launch receiver, used to find its validation messages.
     */
    private static final String RECEIVER_TAG = "YXGameAPIBaseBroadcastReceiver";

    /** The Yixin app's launch broadcast, as the system delivers it to the manifest's receiver. */
    private static void broadcast(String command, String appPackage) {
        // The explicit package sends the broadcast only to this app, where the manifest's receiver
        // picks it up.
        Intent intent = new Intent("im.yixin.sdk.api.Intent.ACTION_YIXIN_LAUNCH")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(YXMessageProtocol.KEY_COMMAND, command)
                .putExtra(YXMessageProtocol.KEY_APP_PACKAGE, appPackage);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchBroadcastRegistersGameOnlyForLaunchCommand() throws Exception {
        SdkYixinTest.startChannel(new SdkYixinTest.Game());
        // Neither broadcast has both the launch command and a non-empty app package; at least one
        // is logged as an invalid protocol, and neither reaches the game-id lookup or the
        // after-start hook.
        broadcast("other", "im.yixin");
        broadcast("yixinlaunch", "");
        assertTrue(SdkYixinTest.logged(RECEIVER_TAG, "!protocol.isValid()"));
        assertFalse(SdkYixinTest.logged("UniSDK yixin", "getGameId"));
        assertFalse(SdkYixinTest.logged("UniSDK yixin", "onAfterYixinStart"));

        // With the launch command and a package present, the game id is looked up without error
        // and the after-start hook runs.
        broadcast("yixinlaunch", "im.yixin");
        assertTrue(SdkYixinTest.logged("UniSDK yixin", "getGameId"));
        assertFalse(SdkYixinTest.logged(RECEIVER_TAG, "Error gameId"));
        assertTrue(SdkYixinTest.logged("UniSDK yixin", "onAfterYixinStart"));
    }
}
