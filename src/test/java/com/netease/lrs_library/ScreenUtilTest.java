/*
 * Checks ScreenUtil's handling of display cutouts on a started activity. The adaptation switches
 * the window to short-edge cutout layout. From API 28, notch detection and the safe-area JSON
 * follow the actual display cutout, not vendor feature flags. The test also checks the two
 * HelloWorld values.
 */
package com.netease.lrs_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import com.netease.lrs.AppActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilTest {
    @Test
    public void notchAndSafeAreaComeOnlyFromTheCutoutFromAndroid9() throws Exception {
        AppActivity activity = App.start();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The mode is reset to DEFAULT first, so the assertion below shows that the adaptation
        // itself set SHORT_EDGES.
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        activity.getWindow().setAttributes(params);
        ScreenUtil.abnormityScreenAdaptation(activity);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals("Hello World From LRS", HelloWorld.helloWorld());
        assertTrue(HelloWorld.Test());

        ScreenUtil.init();
        // the vendor check is skipped from API 28 on
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertFalse(ScreenUtil.hasNotchInScreen());
        // Puts a cutout on the activity; the safe-area JSON is read only after this, so it reports
        // a top inset of 80 and zero on the other sides.
        com.netease.lgd.ScreenUtilTest.setCutout(activity);
        JSONObject info = new JSONObject(ScreenUtil.getSafeAreaInfo());

        assertTrue(ScreenUtil.hasNotchInScreen());
        assertEquals("ANDROID|OPPO|true|false", info.getString("platform") + "|" + info.getString("manufacturer")
                + "|" + info.getBoolean("hasNotch") + "|" + info.getBoolean("hasHomeBar"));
        assertEquals("80 0 0 0", info.getInt("top") + " " + info.getInt("bottom") + " " + info.getInt("left") + " " + info.getInt("right"));
    }
}
