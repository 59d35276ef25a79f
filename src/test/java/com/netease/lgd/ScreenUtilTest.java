/*
 * Tests ScreenUtil on an AppActivity started for each test: notch detection, status bar styling,
 * colour brightness, screen metrics and cutout mode. The qualifiers give a 360x640 dp screen at
 * xhdpi, a density of 2. The display is therefore 720x1280 px at 320 dpi. Most ScreenUtil calls
 * take no activity, yet the test reads their effect from this activity's window flags and
 * attributes. setCutout gives the window's insets a notch so that the cutout-based checks can be
 * exercised.
 */
package com.netease.lgd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManager;

import com.netease.lrs.AppActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenUtilTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = App.start();
    }

    /** Gives the window's root insets a notch 80 px high at the top, as a notched screen does. */
    public static void setCutout(Activity activity) {
        // The cutout is set on the insets controller's state. getWindowInsets(true) is then called
        // through reflection so the root insets are rebuilt with it.
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        root.getInsetsController().getState().setDisplayCutout(
                new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(300, 0, 420, 80), null, null));
        ReflectionHelpers.callInstanceMethod(root, "getWindowInsets", ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    private boolean uiFlag(int flag) {
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & flag) != 0;
    }

    @Test
    public void notchComesFromTheManufacturerThenTheCutoutAndIsInTheSafeAreaInfo() throws Exception {
        // With a manufacturer that matches no notch check and a window with no cutout, both notch
        // queries say no, and the left cutout edge reads -1.
        ShadowBuild.setManufacturer("Google");
        assertFalse(ScreenUtil.hasNotchInScreen());
        assertFalse(ScreenUtil.hasNotchInScreenUniSDK());
        assertEquals(-1, Reflection.getDisplayCutoutLeft(activity.getWindow().getDecorView().getRootWindowInsets()));
        ShadowBuild.setManufacturer("oppo");
        // For the "oppo" manufacturer string, the notch comes from a system feature. Each of the
        // following manufacturer and model pairs is recognised from those two strings alone.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(ScreenUtil.hasNotchInScreen());
        String[][] models = {{"OnePlus", "ONEPLUS A6003"}, {"LGE", "LM-G710N"}, {"nubia", "nx606j"}};
        for (String[] model : models) {
            ShadowBuild.setManufacturer(model[0]);
            ShadowBuild.setModel(model[1]);
            assertTrue(model[0], ScreenUtil.hasNotchInScreen());
        }
        // MIUI's notch property (read as a system property) is absent here, and so is a cutout
        ShadowBuild.setManufacturer("Xiaomi");
        // Reading the SDK level shows system properties can be read here (35). The false that
        // follows therefore reflects the missing notch property, not a failed read.
        assertEquals(35, Reflection.getSystemPropertiesInt("ro.build.version.sdk", -1));
        assertFalse(ScreenUtil.hasNotchInScreen());

        // Only after the window gets a cutout do both checks turn true, with the same "Xiaomi"
        // manufacturer string.
        setCutout(activity);

        assertTrue(ScreenUtil.hasNotchInScreen());
        assertTrue(ScreenUtil.hasNotchInScreenUniSDK());
        assertEquals(0, Reflection.getDisplayCutoutRight(activity.getWindow().getDecorView().getRootWindowInsets()));
        JSONObject info = new JSONObject(ScreenUtil.getSafeAreaInfo());
        // The manufacturer comes back upper-cased; top is the cutout's 80 px, and the bottom, left
        // and right edges are 0.
        assertEquals("ANDROID|XIAOMI|true|false", info.getString("platform") + "|" + info.getString("manufacturer")
                + "|" + info.getBoolean("hasNotch") + "|" + info.getBoolean("hasHomeBar"));
        assertEquals("80 0 0 0", info.getInt("top") + " " + info.getInt("bottom") + " " + info.getInt("left") + " " + info.getInt("right"));
    }

    @Test
    public void statusBarContentsFollowTheColourAndTheLastColourIsRestored() {
        // The first colour is dark, so the light-status-bar flag stays off; the all-255 colour
        // turns it on.
        ScreenUtil.setStatusBar(255, 0, 0, 0);
        assertFalse(uiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        ScreenUtil.setStatusBar(255, 255, 255, 255);
        assertTrue(uiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));

        // Hiding the status bar also clears the light flag and stops the window from drawing
        // system bar backgrounds.
        ScreenUtil.hideStatusBar();
        assertFalse(uiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        assertTrue(uiFlag(View.SYSTEM_UI_FLAG_FULLSCREEN));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // setLastStatusBar applies the last colour set, the all-255 one, so the light flag comes
        // back.
        ScreenUtil.setLastStatusBar();
        assertTrue(uiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        // neither vendor's window extension exists here
        assertFalse(ScreenUtil.MIUISetStatusBarLightMode(activity, false));
        assertFalse(ScreenUtil.FlymeSetStatusBarLightMode(activity.getWindow(), true));
    }

    @Test
    public void colourIsDarkUpToHalfBrightnessWhateverItsAlpha() {
        // The grey steps show the threshold: 127 per channel is dark and 128 is not. A fully
        // transparent white still counts as light, so alpha plays no part.
        assertTrue(ScreenUtil.isColorDark(Color.rgb(127, 127, 127)));
        assertFalse(ScreenUtil.isColorDark(Color.rgb(128, 128, 128)));
        assertFalse(ScreenUtil.isColorDark(Color.argb(0, 255, 255, 255)));
    }

    @Test
    public void screenMetricsAndCutoutModeComeFromTheDisplayAndWindow() {
        // Both sizes match the 720x1280 px that the qualifiers give, and 320 is xhdpi's dpi.
        assertEquals("720x1280", ScreenUtil.getScreenWidth() + "x" + ScreenUtil.getScreenHeight());
        ScreenUtil.setRealDeviceSizeInPixels();
        assertEquals("720x1280", ScreenUtil.getPhysicalWidth() + "x" + ScreenUtil.getPhysicalHeight());
        assertEquals(320, ScreenUtil.getPPI());
        ScreenUtil.SetTopHeight(44);
        assertEquals(44, ScreenUtil.getDangerTopHeight());

        int shortEdges = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // Launch has already set SHORT_EDGES. After it is reset to DEFAULT,
        // abnormityScreenAdaptation sets it again.
        assertEquals(shortEdges, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        activity.getWindow().setAttributes(params);
        ScreenUtil.abnormityScreenAdaptation(activity);
        assertEquals(shortEdges, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
