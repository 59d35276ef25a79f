/*
 * Checks DCProxy against the loopback stub server. auth turns a UserParams into a DCToken, and the
 * two order calls return a DCOrder only once DCSDK holds a login token. Before each test, setUp
 * starts the server, fixes the device's ANDROID_ID and passes the Robolectric application to
 * DCSDK. So DCSDK is set up before any proxy call is made.
 */
package com.dc.sdk.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.dc.sdk.DCSDK;
import com.dc.sdk.PayParams;
import com.dc.sdk.UserParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class DCProxyTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LoopbackServer.start();
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID keeps the device identity the same on every run, so requests built
        // from it do not vary between runs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
        DCSDK.getInstance().onAppCreate(app);
    }

    /**
     * Builds a UserParams from the three values auth reads; a case passes null for any value it
     * does not need.
     */
    private static UserParams user(String userId, String realUserInfo, String exInfo) {
        UserParams user = new UserParams();
        user.setUserId(userId);
        user.setRealUserInfo(realUserInfo);
        user.setExInfo(exInfo);
        return user;
    }

    /** The app's manifest meta-data, changed before DCSDK first reads it. */
    private Bundle settings() {
        // Returns the Bundle that Robolectric keeps for the package itself, so a putString here
        // changes what later manifest reads see.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    @Test
    public void authGivesTheServersTokenInItsThreeForms() {
        DCToken plain = DCProxy.auth(user("u1", null, null));
        assertTrue(plain.isSuc());
        assertEquals("u1", plain.getUserID());
        // The sign is checked only by its length, 32 characters, not by its contents.
        assertEquals(32, plain.getSign().length());
        assertNull(plain.getRealNameInfo());

        // Adding realUserInfo brings back realNameInfo but still no exInfo; adding exInfo as well
        // brings back both.
        DCToken real = DCProxy.auth(user("u1", "adult", null));
        assertEquals("adult", real.getRealNameInfo());
        assertNull(real.getExInfo());

        DCToken ex = DCProxy.auth(user("u1", "adult", "vip"));
        assertTrue(ex.isSuc());
        assertEquals("adult", ex.getRealNameInfo());
        assertEquals("vip", ex.getExInfo());
    }

    @Test
    public void authSignedWithAnotherKeyIsRefused() {
        // With dc_app_key replaced, the token comes back unsuccessful and with no user ID.
        settings().putString("dc_app_key", "otherkey");
        DCToken token = DCProxy.auth(user("u1", null, null));
        assertFalse(token.isSuc());
        assertNull(token.getUserID());
    }

    @Test
    public void ordersComeFromTheServerOnlyWithALoginToken() {
        PayParams pay = new PayParams();
        pay.setOrderID("trade-1");
        // With no login token in DCSDK, both order calls give null, even though this PayParams
        // carries an order ID.
        assertNull(DCProxy.getOrder(pay));
        assertNull(DCProxy.getYiXinOrder(pay));

        // Once a token is set, getOrder works even for an empty PayParams; both IDs start with
        // "DC", and the two calls get different IDs.
        DCSDK.getInstance().setUToken(new DCToken("u1", "s"));
        DCOrder order = DCProxy.getOrder(new PayParams());
        DCOrder yiXinOrder = DCProxy.getYiXinOrder(pay);
        assertTrue(order.getOrderID().startsWith("DC"));
        assertTrue(yiXinOrder.getOrderID().startsWith("DC"));
        assertFalse(order.getOrderID().equals(yiXinOrder.getOrderID()));
    }
}
