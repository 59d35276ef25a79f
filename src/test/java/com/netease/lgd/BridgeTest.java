/*
 * Tests two bridges. LgdDeviceInfo reports the device id and free space. OrbitDownloader fetches a
 * file from the loopback stub server and reports progress, finish or failure as
 * "Object.Method(json)" messages to the Unity side. The tests see those messages as log lines
 * tagged Unity and wait for them with awaitUnity.
 */
package com.netease.lgd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.provider.Settings;

import com.netease.lrs.AppActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import stubserver.LoopbackServer;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    @Test
    public void deviceInfoGivesTheUdidAndFreeSpaceInKb() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d");
        // registerStats takes counts of blocks. With 4096-byte blocks, the 40 free internal blocks
        // come to 40*4096/1024 = 160 KB, and the 10 external ones to 40 KB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 40, 40);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 10, 10);
        // ANDROID_ID and the stats are set before App.start, ahead of any read of them.
        App.start();

        assertEquals("5e1f00d", LgdDeviceInfo.getUdid());
        assertEquals(40 * 4096 / 1024, LgdDeviceInfo.getInternalFreeSpace());
        assertEquals(10 * 4096 / 1024, LgdDeviceInfo.getExternalFreeSpace());
    }

    /** Waits for the downloader's report to the Unity object, sent from its worker thread. */
    private static JSONObject awaitUnity(String prefix) throws Exception {
        // Polls up to 200 times at 50 ms, about 10 seconds. The JSON is the text between the
        // prefix and the closing parenthesis.
        for (int i = 0; i < 200; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                if (item.msg.startsWith(prefix)) {
                    return new JSONObject(item.msg.substring(prefix.length(), item.msg.length() - 1));
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + prefix);
    }

    @Test
    public void downloadsReportProgressAndFinishToTheUnityObject() throws Exception {
        LoopbackServer.start();
        byte[] body = new byte[20000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // The file goes into the stub server's files directory, which is served under BASE/files/.
        Files.write(new File(LoopbackServer.files, "orbit.bin").toPath(), body);
        AppActivity activity = App.start();
        OrbitDownloader.setCallback("_Orbit", "OnProgress", "OnFinish");

        // filePath is relative; the finish report gives it resolved under the activity's files
        // directory.
        OrbitDownloader.extendFunc("{\"url\":\"" + LoopbackServer.BASE + "/files/orbit.bin\",\"filePath\":\"res/orbit.bin\"}");

        JSONObject finish = awaitUnity("_Orbit.OnFinish(");
        File file = new File(activity.getFilesDir(), "res/orbit.bin");
        assertEquals(0, finish.getInt("code"));
        assertEquals(file.getAbsolutePath(), finish.getString("filePath"));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // The progress line was logged before the finish, so it is still in the log; its total is
        // the full 20000 bytes.
        assertEquals(20000, awaitUnity("_Orbit.OnProgress(").getLong("total"));

        // Clearing the log leaves only the failing download's lines. Renaming the third callback
        // to OnFailed shows which report the failure takes.
        ShadowLog.clear();
        OrbitDownloader.setCallback("_Orbit", "OnProgress", "OnFailed");
        OrbitDownloader.extendFunc("{\"url\":\"" + LoopbackServer.BASE + "/files/missing.bin\",\"filePath\":\"res/missing.bin\"}");

        // A missing file reports code -1 through the third callback, and no progress message is
        // sent for it.
        assertEquals(-1, awaitUnity("_Orbit.OnFailed(").getInt("code"));
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().noneMatch(item -> item.msg.startsWith("_Orbit.OnProgress(")));
    }
}
