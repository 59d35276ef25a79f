/*
 * Tests the lrs bridges after App.start: the AppDumpUtil crash reporter, the CCManager voice
 * engine, the push receiver and ImagePicker. The crash test stores a Lua error file and user info
 * in SharedPreferences before launch, then reads the files written under crashhunter. ImagePicker
 * results are fed back through AppActivity.onActivityResult. Each outcome is read from the latest
 * "_Brain.OnSdkMsgCallback(...)" line in the Unity log through lastBrainPath.
 */
package com.netease.lrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.netease.pushclient.PushClientReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Joins the three user fields with "|"; optString turns an absent key into "", which is how
     * missing fields show up.
     */
    private static String userFields(JSONObject o) throws Exception {
        return o.optString("username") + "|" + o.optString("server_name") + "|" + o.optString("uid");
    }

    @Test
    public void crashReporterGetsItsParamsPostsTheLuaErrorOnceAndHearsJavaCrashes() throws Exception {
        // The Lua error and the user info exist before App.start, so the crash reporter finds them
        // when the app launches.
        File luaError = new File(app.getExternalFilesDir(null), "luaError.txt");
        Files.write(luaError.toPath(), "attempt to index nil".getBytes());
        SharedPreferences prefs = app.getSharedPreferences(AppDumpUtil.FILE_NAME, 0);
        prefs.edit().putString("USERINFO_NAME", "wolf").putString("USERINFO_HOSTNAME", "s1").putString("USERINFO_UID", "42").commit();

        AppActivity activity = App.start();

        File posted = new File(app.getFilesDir(), "crashhunter/SCRIPT_ERROR-lrsappdump.script");
        List<String> lines = Files.readAllLines(posted.toPath());
        // The first line holds the JSON params, and the second line holds the Lua error text.
        JSONObject params = new JSONObject(lines.get(0));
        assertEquals("ma77 1.0 1", params.getString("project") + " " + params.getString("engine_version") + " " + params.getString("res_version"));
        assertEquals("wolf|s1|42", userFields(params));
        assertEquals("attempt to index nil", lines.get(1));
        // The Lua error file is removed once posted, so the second Initialize finds none and
        // writes no new script file.
        assertFalse(luaError.exists());
        posted.delete();
        AppDumpUtil.getInstance().Initialize(activity);
        assertFalse(posted.exists());

        // a missing key leaves it and the keys after it empty
        AppDumpUtil.getInstance().setDumpProgram("{\"USERINFO_NAME\":\"seer\",\"USERINFO_UID\":\"7\"}");
        assertEquals("seer||", prefs.getString("USERINFO_NAME", null) + "|" + prefs.getString("USERINFO_HOSTNAME", null) + "|" + prefs.getString("USERINFO_UID", null));
        // The thread's uncaught exception reaches the reporter. It writes a JAVA_CRASH- file
        // holding the user fields as they stand after setDumpProgram.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
        File[] crashes = posted.getParentFile().listFiles((dir, name) -> name.startsWith("JAVA_CRASH-"));
        List<String> crash = Files.readAllLines(crashes[0].toPath());
        assertEquals("seer||", userFields(new JSONObject(crash.get(0))));
        assertTrue(crash.get(1).contains("boom"));
        // The crash is also logged exactly once under the LRSLOG tag.
        assertEquals(1, ShadowLog.getLogsForTag("LRSLOG").size());
    }

    @Test
    public void voiceCommandsChangeTheEngineStateThatIsReported() throws Exception {
        App.start();
        // startVoice reports success as 0.
        assertEquals(0, CCManager.startVoice(true));

        // The reply's code is the length of the info string, 52 here, and its context echoes the 7
        // passed in.
        JSONObject reply = new JSONObject(CCManager.controlVoice("{\"mic\":false,\"room\":\"r1\"}", 7));

        String info = "{\"running\":true,\"mini\":true,\"mic\":false,\"room\":\"r1\"}";
        assertEquals(info.length() + " 7 " + info, reply.getInt("code") + " " + reply.getInt("context") + " " + reply.getString("info"));
        // getJsonData reports the same state that controlVoice left, with its own context.
        assertEquals(info, new JSONObject(CCManager.getJsonData(8)).getString("info"));
        assertEquals(0, CCManager.getInstance().stopVoice());
        JSONObject stopped = new JSONObject(CCManager.controlVoice("{\"mic\":true}", 9));
        // After stopVoice, a control call gets code -1 and empty info, and the context 9 is still
        // echoed.
        assertEquals("-1 9 ", stopped.getInt("code") + " " + stopped.getInt("context") + " " + stopped.getString("info"));
    }

    @Test
    public void pushBroadcastsGiveTheDeviceIdAndANotificationWhileInFront() {
        App.start();

        // setPackage aims both broadcasts at the app's own receiver; idling the main looper then
        // delivers them.
        app.sendBroadcast(new Intent(PushClientReceiver.ACTION_NEW_DEVID).setPackage(app.getPackageName()).putExtra("devid", "dev-1"));
        app.sendBroadcast(new Intent(PushClientReceiver.ACTION_NOTIFY_MESSAGE).setPackage(app.getPackageName())
                .putExtra("title", "Night falls").putExtra("msg", "Your turn"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag(MyPushClientReceiver.TAG).stream().anyMatch(item -> item.msg.equals("regid:dev-1")));
        // With the activity in front, exactly one notification is posted, with the app icon and
        // the broadcast's title.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(app.getApplicationInfo().icon, shown.get(0).getSmallIcon().getResId());
        assertEquals("Night falls", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    private static String lastBrainPath() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // Takes the newest Unity line, strips the "_Brain.OnSdkMsgCallback(" prefix and the
        // closing parenthesis, and returns the JSON's data field.
        String msg = logs.get(logs.size() - 1).msg;
        return new JSONObject(msg.substring("_Brain.OnSdkMsgCallback(".length(), msg.length() - 1)).getString("data");
    }

    private File image(String name) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64x64 PNG is enough for the picker to decode and compress.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pickedImagesAreCroppedOrCompressedAndTheirPathGoesToBrain() throws Exception {
        AppActivity activity = App.start();
        ShadowActivity shadow = shadowOf(activity);
        File albumFile = image("album.png");
        Uri album = Uri.fromFile(albumFile);

        // Without cropping, the camera request uses EX_PHOTOHRAPH, and its output uri has the
        // app's FileProvider authority.
        ImagePicker.takePhoto(false);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " " + ImagePicker.EX_PHOTOHRAPH, capture.intent.getAction() + " " + capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.netease.lrs.yixin.fileProvider", output.getAuthority());
        // the camera saves the photo at the path behind that uri
        Files.copy(albumFile.toPath(), new File(Environment.getExternalStorageDirectory(), "pictures/temp.jpg").toPath());
        // The result intent is null because the photo is read from the output path; the path of a
        // compressed .jpg goes to Brain.
        activity.onActivityResult(ImagePicker.EX_PHOTOHRAPH, Activity.RESULT_OK, null);
        File compressed = new File(lastBrainPath());
        assertTrue(compressed.getName().endsWith(".jpg") && compressed.length() > 0);
        // With cropping, the camera result starts a further activity whose data is the camera's
        // output uri.
        ImagePicker.takePhoto(true);
        assertEquals(ImagePicker.PHOTOHRAPH, shadow.getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(ImagePicker.PHOTOHRAPH, Activity.RESULT_OK, null);
        assertEquals(output, shadow.getNextStartedActivityForResult().intent.getData());

        ImagePicker.selectPhotoFromAlbum(false);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK + " " + ImagePicker.EX_PHOTOZOOM, pick.intent.getAction() + " " + pick.requestCode);
        int sent = ShadowLog.getLogsForTag("Unity").size();
        // A cancelled pick sends nothing, as the unchanged Unity log size shows.
        activity.onActivityResult(ImagePicker.EX_PHOTOZOOM, Activity.RESULT_CANCELED, new Intent().setData(album));
        assertEquals(sent, ShadowLog.getLogsForTag("Unity").size());
        activity.onActivityResult(ImagePicker.EX_PHOTOZOOM, Activity.RESULT_OK, new Intent().setData(album));
        assertTrue(new File(lastBrainPath()).length() > 0);
        // With cropping, the pick result starts the CROP action on the picked uri under
        // PHOTORESOULT. The crop's result then sends the path of the crop output.
        ImagePicker.selectPhotoFromAlbum(true);
        assertEquals(ImagePicker.PHOTOZOOM, shadow.getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(ImagePicker.PHOTOZOOM, Activity.RESULT_OK, new Intent().setData(album));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP " + ImagePicker.PHOTORESOULT, crop.intent.getAction() + " " + crop.requestCode);
        assertEquals(album, crop.intent.getData());
        activity.onActivityResult(ImagePicker.PHOTORESOULT, Activity.RESULT_OK, null);
        assertEquals(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), lastBrainPath());

        // Emptying the output directory makes the new .jpg the only file there after
        // compressImage.
        for (File old : compressed.getParentFile().listFiles()) {
            old.delete();
        }
        ImagePicker.compressImage(albumFile.getAbsolutePath());
        // compressImage sends the path it was given, not the path of its copy.
        assertEquals(albumFile.getAbsolutePath(), lastBrainPath());
        assertTrue(compressed.getParentFile().listFiles()[0].getName().endsWith(".jpg"));

        // nothing goes to Brain when the copy can't be written
        sent = ShadowLog.getLogsForTag("Unity").size();
        for (File old : compressed.getParentFile().listFiles()) {
            old.delete();
        }
        // Removing the directory itself leaves nowhere to write the copy.
        assertTrue(compressed.getParentFile().delete());
        activity.onActivityResult(ImagePicker.EX_PHOTOZOOM, Activity.RESULT_OK, new Intent().setData(album));
        assertEquals(sent, ShadowLog.getLogsForTag("Unity").size());
    }
}
