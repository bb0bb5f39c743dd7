/*
 * Runs MFSdk.pay and GPBridgeActivity against the local SDK server and the BillingClient class the
 * tests control, and reads results as the lines the game listener hears. setUp logs in, clears the
 * login lines, resets billing to a single product gem_100 and sets MFContext.UID from a server
 * sign-in. A purchase takes two steps: pay() waits for the order and returns the bridge intent,
 * and building GPBridgeActivity from that intent reports the purchase given to handInPurchase. The
 * order cache entry under Googlegem_100 shows what the purchase stored. tearDown destroys any
 * BillingManagerNew instance and clears billing, so no connection or product carries over.
 */
package com.dropbox.mfsdk.google;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.utils.ECache;
import com.dropbox.mfsdk.utils.OrderCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.sdkserver.LocalServer;
import stubs.sdkserver.SdkServer;

// Purchase and prices (their plain runs and a paid purchase through the game: PayBridgeTest): refused, foreign and
// unconfirmed purchases, a failed price query; the order cache as the purchase uses it.
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private SdkServer server;
    private Activity game;
    private final LocalServer.GameListener heard = new LocalServer.GameListener();

    @Before
    public void setUp() {
        server = LocalServer.start();
        game = LocalServer.appInit();
        LocalServer.login(game, heard);
        // Cleared so the 1-based positions used by last(n) count only this test's lines.
        heard.clear();
        BillingClient.clear();
        BillingClient.addProduct("gem_100", "$0.99");
        // Logged in as the login screens leave it: the token cached, the user known.
        MFContext.UID = LocalServer.signIn(server, game).getUid();
    }

    @After
    public void tearDown() {
        // Destroying the manager lets the next test start with a new instance, as
        // destroyBeforeTheConnectionReleasesTheManager shows getInstance does after destroy.
        if (BillingManagerNew.getManager() != null) BillingManagerNew.getManager().destroy();
        BillingClient.clear();
        LocalServer.stop(server);
    }

    /** MF.pay creates the order; returns the GPBridgeActivity intent it starts. */
    private Intent pay(String cpOrderId) {
        MFSdk.getInstance().pay(game, cpOrderId, "gem_100", "{\"role\":7}");
        Intent[] started = new Intent[1];
        // The lambda can only capture effectively final locals, so it stores the intent in a
        // one-slot array; until keeps polling while no activity has started yet.
        LocalServer.until(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Builds the purchase JSON with orderId GPA. plus the token, that token as purchaseToken, the
     * given purchaseState and acknowledged false; for tok3, orderId is GPA.tok3.
     */
    private static Purchase purchase(String token, int state) throws Exception {
        return new Purchase("{\"orderId\":\"GPA." + token + "\",\"productId\":\"gem_100\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":" + state + ",\"purchaseTime\":1700000000000,\"acknowledged\":false}", "sig");
    }

    /**
     * Waits until at least n lines are heard and returns the nth, counting from 1; last(2) is
     * heard.get(1).
     */
    private String last(int n) {
        LocalServer.until(() -> heard.size() >= n);
        return heard.get(n - 1);
    }

    @Test
    public void orderRefusedWithoutLoginIsAPaymentFailure() {
        // Without the cached token the server refuses the order, so pay reports failure kind 3
        // with NOT_LOGGED_IN and writes nothing to the order cache.
        ECache.get(game).remove(MFContext.K_Token);
        MFSdk.getInstance().pay(game, "cp-2", "gem_100", "");
        assertEquals("failed 3 " + SdkServer.NOT_LOGGED_IN + " not logged in", last(1));
        assertNull(OrderCacheManager.readOrderInfo(game, "Googlegem_100"));
    }

    // An order of another user is left alone; its owner gets it through the owned purchases.
    @Test
    public void purchaseForAnotherUsersOrderWaitsForItsOwner() throws Exception {
        BillingClient.handInPurchase(purchase("tok2", 0));
        Intent intent = pay("cp-4");
        String owner = MFContext.UID;
        // With another UID the bridge reports the purchase and caches its token, but delivers
        // nothing: heard stays at one line and the server order stays unpaid.
        MFContext.UID = "someone-else";
        Robolectric.buildActivity(GPBridgeActivity.class, intent).setup();
        assertEquals("purchase tok2", last(1));
        LocalServer.until(() -> "tok2".equals(OrderCacheManager.readOrderInfo(game, "Googlegem_100").getToken()));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertFalse(server.order(intent.getStringExtra("orderId")).getBooleanValue("paid"));

        // With the owner's UID back, a second bridge delivers the same purchase, the third line
        // reads success 3 and the order is marked paid.
        MFContext.UID = owner;
        Robolectric.buildActivity(GPBridgeActivity.class, intent).setup();
        assertTrue(last(3).startsWith("success 3 "));
        assertTrue(server.order(intent.getStringExtra("orderId")).getBooleanValue("paid"));
    }

    // A notify that is not "ok" reports 21001 and uploads the log.
    @Test
    public void refusedNotifyReportsAndUploadsTheLog() throws Exception {
        BillingClient.handInPurchase(purchase("tok3", 1));
        Intent intent = pay("cp-5");
        Robolectric.buildActivity(GPBridgeActivity.class, intent).setup();
        // The second line is the refusal, and the uploaded log carries both the SDK order id and
        // the billing order id with errno 21001; the cached order stays not notified.
        assertEquals("failed 3 21001 Notify order failure", last(2));
        LocalServer.until(() -> !server.logs.isEmpty());
        JSONObject log = server.logs.get(0);
        assertEquals(intent.getStringExtra("orderId"), log.getString("order_id"));
        assertEquals("GPA.tok3", log.getString("orderId"));
        assertEquals("21001", log.getString("errno"));
        assertFalse(OrderCacheManager.readOrderInfo(game, "Googlegem_100").isNotified());
    }

    // A failed price query reaches onField.
    @Test
    public void failedPriceQueryReachesOnField() {
        List<Object> got = new ArrayList<>();
        // Offline billing makes the price query fail, so only onField is called, with a throwable
        // that has a message.
        BillingClient.setOffline(true);
        MFSdk.getInstance().getSkuPriceInfo(game, Arrays.asList("gem_100"), new MF.OnSkuPriceInfoCallback() {
            public void onSuccess(Map<String, String> priceInfo) {
                got.add(priceInfo);
            }

            public void onField(Throwable throwable) {
                got.add(throwable);
            }
        });
        LocalServer.until(() -> got.size() == 1);
        assertNotNull(((Throwable) got.get(0)).getMessage());
    }

    @Test
    public void destroyBeforeTheConnectionReleasesTheManager() {
        // Destroys whatever instance exists, then takes a new one that has not connected yet;
        // destroying that one too must still make getInstance build a different object.
        BillingManagerNew.getInstance(game).destroy();
        BillingManagerNew notConnected = BillingManagerNew.getInstance(game);
        notConnected.destroy();
        assertNotSame(notConnected, BillingManagerNew.getInstance(game));
    }
}
