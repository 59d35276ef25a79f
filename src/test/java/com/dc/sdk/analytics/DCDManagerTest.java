/*
 * Robolectric tests that drive DCDManager against a local loopback stub server and check the JSON
 * records it keeps. Each test starts LoopbackServer, fixes ANDROID_ID to device42 and runs
 * DCSDK.onAppCreate before building an activity. DcServer.userInfo and DcServer.devices are static
 * lists shared across tests, so assertions read the last entry or compare sizes rather than
 * absolute counts.
 */
package com.dc.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.dc.sdk.DCSDK;
import com.dc.sdk.UserExtraData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import stubserver.DcServer;
import stubserver.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class DCDManagerTest {
    /**
     * Path on the loopback server whose posts end up in DcServer.userInfo.
     */
    private static final String USER_INFO_URL = LoopbackServer.BASE + "/dc/userinfo";
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        LoopbackServer.start();
        app = RuntimeEnvironment.getApplication();
        // Fixed ANDROID_ID so the deviceId fields can be asserted as device42.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
        DCSDK.getInstance().onAppCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Role data with data type 3, user 9 and name hero; only the vip and level strings vary
     * between calls.
     */
    private static UserExtraData role(String vip, String roleLevel) {
        UserExtraData extra = new UserExtraData();
        extra.setDataType(3);
        extra.setUserId(9);
        extra.setRoleName("hero");
        extra.setVip(vip);
        extra.setRoleLevel(roleLevel);
        return extra;
    }

    /**
     * Last record, because earlier tests may already have filled the shared list; an empty list
     * throws, which fails the test when nothing was recorded.
     */
    private static JSONObject lastUserInfo() {
        return DcServer.userInfo.get(DcServer.userInfo.size() - 1);
    }

    @Test
    public void roleDataIsSignedWithDigitsOnlyLevels() throws Exception {
        DCDManager.getInstance().submitUserInfo(activity, USER_INFO_URL, role("VIP 5", "Lv.30"));
        JSONObject sent = lastUserInfo(); // stored only when its sign matched the app key
        // Only the digits are sent: "VIP 5" arrives as 5 and "Lv.30" as 30.
        assertEquals("5", sent.getString("vipLevel"));
        assertEquals("30", sent.getString("roleLevel"));
        assertEquals("9", sent.getString("userId"));
        assertEquals("device42", sent.getString("deviceId"));
        // appId 1001 and opType 3 come from the manager's settings and the data type, not from
        // anything named in the role.
        assertEquals("1001", sent.getString("appId"));
        assertEquals("3", sent.getString("opType"));

        // An empty vip with a level of "max", which holds no digits, must add no record, so the
        // list size stays the same.
        int posted = DcServer.userInfo.size();
        DCDManager.getInstance().submitUserInfo(activity, USER_INFO_URL, role("", "max"));
        assertEquals(posted, DcServer.userInfo.size());
    }

    @Test
    public void userLogSendsEveryFieldWithTheIdsOfTheSettings() throws Exception {
        // Only appId 5 and opType 2 are set, yet the sent appId is 1001: the manager replaces it
        // from the settings and adds sdkId, channelId and subChannelId.
        DCUserLog log = new DCUserLog();
        log.setAppId(5);
        log.setOpType(2);
        DCDManager.getInstance().submitUserInfo(activity, USER_INFO_URL, "", log);
        JSONObject sent = lastUserInfo();
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = sent.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        // Sorted so the comparison ignores JSON key order; the exact list also proves that no
        // other field is sent.
        keys.sort(null);
        assertEquals(Arrays.asList("appId", "channelId", "opType", "sdkId", "subChannelId"), keys);
        assertEquals(1001, sent.getInt("appId"));
        assertEquals(7, sent.getInt("sdkId"));
        assertEquals(11, sent.getInt("channelId"));
        assertEquals(2, sent.getInt("subChannelId"));
        assertEquals(2, sent.getInt("opType"));
    }

    @Test
    public void collectedDeviceIsSubmittedAndIsInitFollowsTheAnswer() throws Exception {
        DCDManager manager = DCDManager.getInstance();
        String deviceUrl = DCSDK.getInstance().getDeviceURL();
        // Collected from the application with ids 7, 1001, 11 and 2; an accepted submission leaves
        // isInit true.
        manager.submitDeviceInfo(deviceUrl, null, manager.collectDeviceInfo(app, 7, 1001, 11, 2));
        assertTrue(manager.isInit);
        JSONObject device = DcServer.devices.get(DcServer.devices.size() - 1);
        assertEquals("device42", device.getString("deviceId"));
        assertEquals(2, device.getInt("subChannelId"));
        // osVersion is "android" followed by the release string, and deviceOs is 1.
        assertEquals("android" + Build.VERSION.RELEASE, device.getString("osVersion"));
        assertEquals(1, device.getInt("deviceOs"));

        // With 999 in place of 1001 the answer clears isInit, and resubmitting with 1001 sets it
        // again, so isInit follows the latest answer.
        manager.submitDeviceInfo(deviceUrl, null, manager.collectDeviceInfo(activity, 7, 999, 11, 2));
        assertFalse(manager.isInit);
        manager.submitDeviceInfo(deviceUrl, null, manager.collectDeviceInfo(activity, 7, 1001, 11, 2));
        assertTrue(manager.isInit);
        // Collected from the activity this time, so deviceDpi must equal that activity's display
        // density.
        assertEquals(activity.getResources().getDisplayMetrics().densityDpi,
                DcServer.devices.get(DcServer.devices.size() - 1).getInt("deviceDpi"));
    }
}
