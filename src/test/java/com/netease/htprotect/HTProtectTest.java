/*
 * Tests the static HTProtect facade. init binds a game id once per process, and the other calls
 * build on that state: local encoding, role data, data signs, ioctl commands and info receivers.
 * setUp clears the facade's statics and the NetHeartBeat singleton through TestApplication.reset.
 * A left-over initialized flag would otherwise turn the next test's init into a no-op. Most tests
 * observe the state through info, which reads one field of the JSON that getInfo returns.
 */
package com.netease.htprotect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.netease.htprotect.factory.ProtectFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.App;
import testsupport.TestApplication;

@RunWith(RobolectricTestRunner.class)
public class HTProtectTest {
    private static final String GAME_ID = "g37";
    private Context context;

    @Before
    public void setUp() {
        resetFacade();
        // Clears the NetHeartBeat singleton the same way, so its instance field starts out null in
        // every test.
        TestApplication.reset("com.netease.htprotect.NetHeartBeat", "instance", null);
        context = RuntimeEnvironment.getApplication();
    }

    // The facade keeps its setup in statics, which live from one test to the next.
    private static void resetFacade() {
        TestApplication.reset("com.netease.htprotect.HTProtect", "initialized", false);
        TestApplication.reset("com.netease.htprotect.HTProtect", "isMainProcess", false);
        // Each test gets a fresh ProtectFactory in place of the one the previous test used.
        TestApplication.reset("com.netease.htprotect.HTProtect", "protectFactory", new ProtectFactory());
    }

    private String info(String key) throws Exception {
        // Parses getInfo's JSON and throws if the key is absent, so a missing field fails the
        // test.
        return new JSONObject(HTProtect.getInfo(context)).getString(key);
    }

    @Test
    public void initInTheAppSetsUpTheGameOnce() throws Exception {
        // App.start launches the app, so init sees the app's own context; the second init, with
        // "other", is ignored and gameId stays g37.
        context = App.start();
        HTProtect.init(context, GAME_ID);
        assertEquals(GAME_ID, info("gameId"));
        HTProtect.init(context, "other");
        assertEquals(GAME_ID, info("gameId"));
    }

    @Test
    public void initOutsideTheMainProcessSetsUpNothing() {
        // An entry with this process's pid but the ":remote" suffix makes the current process look
        // like a secondary one. init then sets nothing up, and EncodeLocal returns null.
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName() + ":remote", Process.myPid(), null);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(remote));
        HTProtect.init(context, GAME_ID);
        assertNull(HTProtect.EncodeLocal(context, "text"));
        // the system may list no processes at all
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        HTProtect.init(context, GAME_ID);
        assertNull(HTProtect.EncodeLocal(context, "text"));
    }

    @Test
    public void localEncryptionRoundTrips() {
        HTProtect.init(context, GAME_ID);
        // The text mixes ASCII and CJK characters, so multi-byte characters must survive the round
        // trip. The byte array holds 0 and negative values: -1, and 200 cast to -56.
        assertEquals("role 角色 42", HTProtect.DecodeLocal(context, HTProtect.EncodeLocal(context, "role 角色 42")));
        byte[] bytes = {0, -1, 7, (byte) 200};
        assertArrayEquals(bytes, HTProtect.DecodeLocalByte(context, HTProtect.EncodeLocalByte(context, bytes)));
    }

    @Test
    public void decodeRejectsInputNotMadeByEncodeWithThisGameId() {
        HTProtect.init(context, GAME_ID);
        String encoded = HTProtect.EncodeLocal(context, "secret");
        // Plain text, a string not made by EncodeLocal, and plain words all decode to empty output
        // ("" or a zero-length array) rather than throwing.
        assertEquals("", HTProtect.DecodeLocal(context, "secret"));
        assertEquals("", HTProtect.DecodeLocal(context, "c2VjcmV0IHRleHQgbm90IGVuY29kZWQ="));
        assertArrayEquals(new byte[0], HTProtect.DecodeLocalByte(context, "plain words"));
        // resetFacade must come first, because init otherwise keeps the first id; under the new
        // id, the string encoded under g37 decodes to "".
        resetFacade();
        HTProtect.init(context, "another game");
        assertEquals("", HTProtect.DecodeLocal(context, encoded));
    }

    @Test
    public void roleDataIsReportedWithTheGameId() throws Exception {
        HTProtect.init(context, GAME_ID);
        // setRole and setRoleInfo overlap. roleLevel ends as "11" from the later call, while
        // zoneCode keeps setRole's "z1".
        HTProtect.setRole(context, "Hero", "10", "z1");
        HTProtect.setRoleInfo(context, "Hero", "11", "s2", "1700000000", "1");
        HTProtect.setRoleId(context, "r9");
        JSONObject info = new JSONObject(HTProtect.getInfo(context));
        assertEquals(GAME_ID, info.getString("gameId"));
        assertEquals("Hero", info.getString("roleName"));
        assertEquals("11", info.getString("roleLevel"));
        assertEquals("z1", info.getString("zoneCode"));
        assertEquals("1700000000", info.getString("createTime"));
        assertEquals("r9", info.getString("roleId"));
    }

    @Test
    public void dataSignDependsOnDataAndVersion() {
        HTProtect.init(context, GAME_ID);
        String sign = HTProtect.getDataSign(context, "data", 1);
        // Equal inputs give an equal sign; changing one character of the data, or the version from
        // 1 to 2, gives a different one.
        assertEquals(sign, HTProtect.getDataSign(context, "data", 1));
        assertNotEquals(sign, HTProtect.getDataSign(context, "datb", 1));
        assertNotEquals(sign, HTProtect.getDataSign(context, "data", 2));
    }

    @Test
    public void ioctlRunsRegisteredCommands() throws Exception {
        HTProtect.init(context, GAME_ID);
        // ImpIoctl runs before any htpIoctl call so that the numbered commands are registered.
        HTProtect.ImpIoctl(context);
        // A set command answers "", and CMD_GET_INFO returns getInfo's JSON, now holding the role
        // id just set. An unregistered number such as 99 also gives "".
        assertEquals("", HTProtect.htpIoctl(context, IoctlLoader.CMD_SET_ROLE_ID, "r5"));
        assertEquals("r5", new JSONObject(HTProtect.htpIoctl(context, IoctlLoader.CMD_GET_INFO, null)).getString("roleId"));
        assertEquals("x", HTProtect.htpIoctl(context, IoctlLoader.CMD_DECODE_LOCAL, HTProtect.htpIoctl(context, IoctlLoader.CMD_ENCODE_LOCAL, "x")));
        assertEquals("", HTProtect.htpIoctl(context, 99, "x"));
    }

    @Test
    public void receiversGetTheHeartbeatInfo() throws Exception {
        List<String> received = new ArrayList<>();
        // The receiver is registered before init so it hears the first report. Idling the main
        // looper runs the posted delivery, and exactly one message arrives.
        HTProtect.registInfoReceiver(received::add);
        HTProtect.init(context, GAME_ID);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(GAME_ID, new JSONObject(received.get(0)).getString("gameId"));
    }
}
