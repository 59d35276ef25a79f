/*
 * Robolectric tests of TempActivity's permission step. At the default SDK level, setting up the
 * activity must request only INTERNET and stay open until a result arrives, and a denied result
 * must finish it. With SDK_INT forced to 22, it must request nothing and be finishing right after
 * setup.
 */
package im.yixin.gamesdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TempActivityTest {
    @Test
    public void asksForInternetAndFinishesOnTheResult() {
        TempActivity activity = Robolectric.buildActivity(TempActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.INTERNET}, request.requestedPermissions);
        assertFalse(activity.isFinishing());
        // The recorded request code and permissions are passed back unchanged, so the activity
        // gets the answer to its own request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void belowApi23NothingIsAskedAndItFinishesAtOnce() {
        int sdk = Build.VERSION.SDK_INT;
        // LOLLIPOP_MR1 is API 22, one level below where runtime permissions are asked.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            TempActivity activity = Robolectric.buildActivity(TempActivity.class).setup().get();
            assertNull(shadowOf(activity).getLastRequestedPermission());
            assertTrue(activity.isFinishing());
        } finally {
            // SDK_INT is static, so it is put back even when an assertion fails; otherwise later
            // tests in the same runtime would see API 22.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
