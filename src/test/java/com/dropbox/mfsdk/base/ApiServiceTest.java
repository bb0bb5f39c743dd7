/*
 * Checks that ApiService's statistics calls reach the local server. XTJ_Init stores a token in
 * ECache, and XTJ_Event and adStartEvent then send events that carry it. setUp fills the static
 * MFContext fields the requests read. tearDown stops the server and clears UID, which the test
 * sets before sending events.
 */
package com.dropbox.mfsdk.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.utils.ECache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.sdkserver.LocalServer;
import stubs.sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    private SdkServer server;
    private Context context;

    @Before
    public void setUp() {
        server = LocalServer.start();
        context = RuntimeEnvironment.getApplication();
        MFContext.appid = "app1";
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        MFContext.androidId = "dev1";
        MFContext.username = "";
        MFContext.IS_STAT = true;
    }

    @After
    public void tearDown() {
        server.stop();
        MFContext.UID = "";
    }

    // Statistics: init stores the statistics token; the events are sent with it.
    @Test
    public void statisticsInitThenEventsReachTheServer() {
        ApiService.XTJ_Init(context);
        // Init stores the token off the calling thread, so the test waits for it before sending
        // events that need it.
        LocalServer.until(() -> ECache.get(context).getAsString(MFContext.K_XTJ_Token) != null);

        MFContext.UID = "100001";
        ApiService.XTJ_Event(context, "1");
        ApiService.adStartEvent(context, "ironsource", "rewarded");
        // Both events are sent off the calling thread and may arrive in either order.
        LocalServer.until(() -> server.events.size() == 2);

        // The two events are told apart by their event name, not by their order of arrival.
        JSONObject entered = server.events.get(0).getString("event").equals("entered") ? server.events.get(0) : server.events.get(1);
        JSONObject adStart = entered == server.events.get(0) ? server.events.get(1) : server.events.get(0);
        assertEquals("1", entered.getJSONObject("data").getString("serv_new"));
        assertEquals("ad_start", adStart.getString("event"));
        assertEquals("rewarded", adStart.getJSONObject("data").getString("ad_type"));
        // The ad event carries the token that init stored.
        assertEquals(ECache.get(context).getAsString(MFContext.K_XTJ_Token), adStart.getString("token"));
    }
}
