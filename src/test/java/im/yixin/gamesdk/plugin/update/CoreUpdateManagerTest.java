/*
 * Robolectric tests of the core update path. This covers CoreUpdateManager's check,
 * CoreDownloader's download and its checks, and the GameCoreLoader start that picks either the
 * update or the bundled core. LoopbackServer serves update files from its files folder, and
 * YixinServer collects the feedback sent on failures. serve places a file named by version,
 * loadCore runs the loader and returns its last log line, and setWifi sets the active network
 * type. Results are read back through PreferenceUtil, the update file and the feedback list.
 */
package im.yixin.gamesdk.plugin.update;

import static im.yixin.gamesdk.api.YXGameApiFactoryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


import com.netease.ntunisdk.SdkYixin;

import im.yixin.gamesdk.plugin.GameCoreLoader;
import im.yixin.util.FileUtil;
import im.yixin.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import stubserver.LoopbackServer;
import stubserver.YixinServer;

@RunWith(RobolectricTestRunner.class)
public class CoreUpdateManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File served;

    @Before
    public void setUp() throws Exception {
        LoopbackServer.start();
        // Feedback left by earlier tests is cleared, so the counts below start at zero.
        YixinServer.feedback.clear();
        // the first start has loaded the bundled core and marked the shell version
        waitFor(() -> SdkYixin.INIT_S == SdkYixin.INIT_SUCCESS);
    }

    @After
    public void tearDown() {
        // The served file is removed, so the next test finds no update on the server unless it
        // serves one.
        if (served != null) {
            served.delete();
        }
    }

    /** Places a core update on the update server: the bundled core's apk, or bytes that are no apk. */
    private void serve(String version, boolean apk) throws Exception {
        // The version goes into the name; for example, serve("2.0", true) writes
        // yxcore-5.2.0-2.0.apk, and the 5.2.0 part is the same in every test.
        served = new File(LoopbackServer.files, "yxcore-5.2.0-" + version + ".apk");
        if (apk) {
            // The bundled core's apk from the assets is served, so what gets fetched is a real
            // apk.
            FileUtil.copyFile(app.getAssets().open("ncggame/core.apk"), served);
        } else {
            Files.write(served.toPath(), "not an apk".getBytes());
        }
    }

    /** Starts the loader as the next app start does; answers what it logged that it loaded. */
    private String loadCore() throws Exception {
        // The log is cleared first, so the last GameCoreLoader entry is the one this init wrote.
        ShadowLog.clear();
        GameCoreLoader.init(app);
        assertTrue(GameCoreLoader.getInstance().isLoaded());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameCoreLoader");
        return logs.get(logs.size() - 1).msg;
    }

    private void setWifi(boolean wifi) {
        // Sets a connected active network of type Wi-Fi or mobile. The first test needs Wi-Fi for
        // the loader to fetch on its own.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void onWifiTheLoaderFetchesANewerCoreThatTheNextStartLoadsAndDoesNotFetchAgain() throws Exception {
        serve("2.0", true);
        setWifi(true);
        loadCore();
        // The fetch runs in the background; it counts as done when the current core version in
        // preferences turns to 2.0.
        waitFor(() -> "2.0".equals(PreferenceUtil.getCurrentCoreVer()));
        File update = new CoreUpdateManager(app).getUpdateFile();
        assertEquals(FileUtil.getFileMD5(served), FileUtil.getFileMD5(update));
        assertEquals(FileUtil.getFileMD5(served), PreferenceUtil.getUpdateMD5());

        setWifi(false);
        // With Wi-Fi off, the next start loads the downloaded file and logs its path.
        assertEquals("load core " + update.getPath(), loadCore());
        // The served bytes change but the version stays 2.0. The check must succeed with no
        // feedback and keep the stored MD5, so the same version is not fetched again.
        Files.write(served.toPath(), "changed".getBytes());
        assertTrue(new CoreUpdateManager(app).checkForUpdate());
        assertTrue(YixinServer.feedback.isEmpty());
        assertEquals(FileUtil.getFileMD5(update), PreferenceUtil.getUpdateMD5());
    }

    @Test
    public void noUpdateOrOneThatIsNotNewerIsNotFetched() throws Exception {
        // With nothing served, the check still succeeds.
        assertTrue(new CoreUpdateManager(app).checkForUpdate());
        // Version 1.0 is not newer, so nothing is stored, there is no update file, and the bundled
        // ncggame/core.apk is loaded.
        serve("1.0", true);
        assertTrue(new CoreUpdateManager(app).checkForUpdate());
        assertEquals("", PreferenceUtil.getUpdateMD5());
        assertNull(new CoreUpdateManager(app).getUpdateFile());
        assertTrue(loadCore().endsWith("ncggame/core.apk"));
    }

    @Test
    public void aDownloadThatFailsItsChecksIsDroppedWithFeedback() throws Exception {
        serve("3.0", false);
        // Bytes that are not an apk fail the check with one feedback entry, whose content names
        // the package-name check.
        assertFalse(new CoreUpdateManager(app).checkForUpdate());
        assertEquals(1, YixinServer.feedback.size());
        assertTrue(YixinServer.feedback.get(0).get("content").contains("APK包名校验失败"));

        serve("3.0", true);
        // A real apk at the same version, but with an md5 the file does not match, goes straight
        // to CoreDownloader.
        UpdateInfo info = UpdateInfo.parse("{\"version\":\"3.0\",\"url\":\"" + LoopbackServer.BASE + "/files/"
                + served.getName() + "\",\"md5\":\"00000000000000000000000000000000\"}");
        assertFalse(CoreDownloader.downloadCore(info));
        // The count is five: the earlier entry plus four from this call. Each of the four is an
        // MD5 failure under the same title, one per try.
        assertEquals(5, YixinServer.feedback.size());
        for (Map<String, String> feedback : YixinServer.feedback.subList(1, 5)) {
            assertTrue(feedback.get("content").contains("MD5校验失败"));
            assertEquals("更新Core失败", feedback.get("title"));
        }
        // A failed download leaves no stored MD5 and no update file.
        assertEquals("", PreferenceUtil.getUpdateMD5());
        assertNull(new CoreUpdateManager(app).getUpdateFile());
    }

    @Test
    public void aServerThatNeverAnswersEndsEachTryAtTheReadTimeout() throws Exception {
        // the connection is taken but no answer comes
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Port 0 takes a free port. The kernel accepts the connection into the backlog of 50,
            // but nothing reads from it or answers.
            UpdateInfo info = UpdateInfo.parse("{\"version\":\"3.0\",\"url\":\"http://127.0.0.1:"
                    + silent.getLocalPort() + "/update.apk\",\"md5\":\"00000000000000000000000000000000\"}");
            Thread download = new Thread(() -> CoreDownloader.downloadCore(info));
            // As a daemon thread, a download that never ends cannot keep the JVM alive.
            download.setDaemon(true);
            download.start();
            // All four tries must end within 90 seconds; a thread that is still alive fails the
            // test.
            download.join(90000);
            assertFalse("still waiting", download.isAlive());
        }
        // Each of the four tries leaves one feedback entry.
        assertEquals(4, YixinServer.feedback.size());
    }

    @Test
    public void afterAShellUpgradeTheOldUpdateIsClearedAndTheBundledCoreLoaded() throws Exception {
        serve("2.0", true);
        // Fetches version 2.0 into the update folder first.
        assertTrue(new CoreUpdateManager(app).checkForUpdate());
        File old = new File(app.getDir("ncggame", Context.MODE_PRIVATE), "update/old.txt");
        assertTrue(old.createNewFile());
        // shell_version 49 in yx_game_sdk makes isShellSDKUpgrade true. commit writes it
        // synchronously, before the check reads it.
        app.getSharedPreferences("yx_game_sdk", Context.MODE_PRIVATE).edit().putInt("shell_version", 49).commit();
        assertTrue(PreferenceUtil.isShellSDKUpgrade());

        // The next start must remove the old file, clear the upgrade mark, the stored MD5 and the
        // core version, and log a path ending in ncggame/update/update.apk.
        assertTrue(loadCore().endsWith("ncggame/update/update.apk"));
        assertFalse(old.exists());
        assertFalse(PreferenceUtil.isShellSDKUpgrade());
        assertEquals("", PreferenceUtil.getUpdateMD5());
        assertEquals("", PreferenceUtil.getCurrentCoreVer());
    }
}
