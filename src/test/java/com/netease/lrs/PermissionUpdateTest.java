/*
 * Exercises two features of the main app under Robolectric: the plugin permission flow and the
 * download and install of a new APK. The permission tests drive PluginPermission through its
 * request and through the activity's onRequestPermissionsResult. They read each dialog through the
 * latest-dialog shadow after draining the main looper. The update test starts a download through
 * UpdateNewVersion and reads the id and file name it saved in shared preferences. It then drives
 * the progress dialog with content-change notifications and sends download-complete broadcasts to
 * check that only the saved id starts the install intent.
 */
package com.netease.lrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubserver.LoopbackServer;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class PermissionUpdateTest {
    /**
     * The same one-permission array goes into both the request and the simulated results, so both
     * sides refer to the same permission.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final int CODE = PluginPermission.PLUGIN_PERMISSION_REQUEST_CODE;
    /**
     * -1 is PackageManager.PERMISSION_DENIED, so any result built from this array reports the
     * camera as refused.
     */
    private static final int[] DENIED = {-1};
    /**
     * Robolectric's application for the running test; its shadow grants permissions and records
     * started activities and sent broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Dialogs appear through tasks on the main looper, so the looper is drained first; otherwise
     * this would return an older dialog or null.
     */
    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * A click can post follow-up work, such as dismissing the dialog or starting an activity, so
     * the looper is drained again before the caller asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionIsExplainedThenRequestedAndADenialExplainedAgain() {
        AppActivity activity = App.start();
        PluginPermission permission = activity.getPluginPermission();
        // checkPermission follows the live grant state: it is false before the shadow grants the
        // camera and true right after, so no earlier answer is cached.
        assertFalse(permission.checkPermission(Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(permission.checkPermission(Manifest.permission.CAMERA));

        // The explanation dialog comes first; the system request is recorded only after its
        // neutral button is clicked.
        permission.requestPermissions(CAMERA, "The camera takes your avatar");
        AlertDialog explanation = latestDialog();
        assertEquals("The camera takes your avatar", shadowOf(explanation).getMessage().toString());
        click(explanation, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(CODE, shadowOf(activity).getLastRequestedPermission().requestCode);

        // With a rationale available, the denial counts as an ordinary refusal, so the activity
        // explains again in a new dialog titled permission_title.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(CODE, CAMERA, DENIED);
        AlertDialog again = latestDialog();
        assertTrue(again != explanation && again.isShowing());
        assertEquals(activity.getString(R.string.permission_title), shadowOf(again).getTitle().toString());
        // Empty permission and result arrays must leave the dialogs alone: the latest dialog is
        // still the one shown just before.
        activity.onRequestPermissionsResult(CODE, new String[0], new int[0]);
        assertSame(again, latestDialog());
    }

    @Test
    public void permissionDeniedForGoodOffersTheSettingsPageOrFinishes() {
        AppActivity activity = App.start();

        // No rationale flag is set here, so the shadow reports false and the denial is treated as
        // final, which gives the dialog titled permission_agree.
        activity.onRequestPermissionsResult(CODE, CAMERA, DENIED);
        AlertDialog settings = latestDialog();
        assertEquals(activity.getString(R.string.permission_agree), shadowOf(settings).getTitle().toString());
        click(settings, DialogInterface.BUTTON_POSITIVE);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        // The settings page is aimed at this app through a package: URI built from its package
        // name.
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), page.getData());

        // A second final denial brings the dialog back; its negative button finishes the activity.
        activity.onRequestPermissionsResult(CODE, CAMERA, DENIED);
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends the system download-complete broadcast for the given id, then drains the looper so the
     * registered receiver runs before any assertion.
     */
    private void downloadComplete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newApkIsDownloadedWithProgressAndOnlyOurDownloadIsInstalled() {
        // as on a device, the public folders lie in external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        App.start();

        // The last path segment, lrs-2.0, becomes the saved file name with .apk appended, as the
        // apkName assertion below shows.
        UpdateNewVersion.getInstance().downNewApk(LoopbackServer.BASE + "/files/lrs-2.0");

        SharedPreferences saved = app.getSharedPreferences("downloadcomplete", 0);
        // The download id is read back under the key the updater writes, with -1 if nothing was
        // stored.
        long id = saved.getLong("refernece", -1);
        assertEquals("lrs-2.0.apk", saved.getString("apkName", null));
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "lrs-2.0.apk");
        DownloadManager downloads = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        // The request's destination is the public Downloads folder, which the setup line above
        // places in external storage.
        assertEquals(Uri.fromFile(apk), shadowOf(shadowOf(downloads).getRequest(id)).getDestination());
        // No progress dialog exists until the first change notification arrives on the content
        // URI.
        assertNull(ShadowDialog.getLatestDialog());
        app.getContentResolver().notifyChange(UpdateNewVersion.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        // once the download ends the dialog closes
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Once the download reports success, the next notification closes the progress dialog.
        app.getContentResolver().notifyChange(UpdateNewVersion.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An id other than the saved one (id + 5) must start nothing.
        downloadComplete(id + 5);
        assertNull(shadowOf(app).getNextStartedActivity());
        downloadComplete(id);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
        // The APK is handed over as a content URI from the app's FileProvider authority, and the
        // read-grant flag lets the installer open it.
        assertEquals("com.netease.lrs.yixin.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/lrs-2.0.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
