/*
 * Starts the app's main activity with App.start and checks the state launch leaves in static
 * fields. These are the current-activity holders, the SDK manager instance, the device id and the
 * voice manager's context. It also checks that launch hides the navigation bar but leaves the
 * status bar shown. It then prints a one-line summary of the application class, activity, channel
 * and device id.
 */
package com.netease.lrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.netease.lgd.LgdDeviceInfo;
import com.netease.ntunisdk.Applicationyixin;
import com.netease.ntunisdk.SdkYixin;
import com.netease.ntunisdk.base.SdkMgr;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startSetsGoingTheGameBridges() {
        AppActivity activity = App.start();

        assertSame(activity, AppActivity.currentActivity);
        assertSame(activity, UnityPlayer.currentActivity);
        assertNotNull(Applicationyixin.mYXGameApi);
        assertTrue(SdkMgr.getInst() instanceof SdkYixin);
        assertNotNull(LgdDeviceInfo.getUdid());
        assertSame(activity, CCManager.getInstance().context);
        assertNotNull(activity.getPluginPermission());
        assertEquals("com.netease.lrs.yixin", AppActivity.getPackName());
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Masking with each flag tests that flag alone: hide-navigation must be set and fullscreen
        // must be clear.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertEquals(0, flags & View.SYSTEM_UI_FLAG_FULLSCREEN);
        System.out.println("started: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", " + activity.getClass().getName() + ", channel " + SdkMgr.getInst().getChannel()
                + ", udid " + LgdDeviceInfo.getUdid());
    }
}
