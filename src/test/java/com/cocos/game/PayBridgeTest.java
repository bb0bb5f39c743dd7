/*
 * Checks the purchase path from openPayCenter to delivery. The helper gets an order from the local
 * server, caches it under Google plus the product id, and starts GPBridgeActivity. That activity
 * works with BillingClient and reports back under openPayCenter and startPaymentResult. A purchase
 * handed to BillingClient before init is verified by the server, delivered once, consumed (which
 * clears the cached order) and logged as af_purchase. BillingManagerNew is reached through a
 * static getter and BillingClient keeps its products statically, so clearBilling runs after every
 * test to stop one test's catalogue and purchases reaching the next.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.cocos.lib.JsbBridge;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.entry.OrderCache;
import com.dropbox.mfsdk.google.BillingManagerNew;
import com.dropbox.mfsdk.google.GPBridgeActivity;
import com.dropbox.mfsdk.utils.OrderCacheManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.sdkserver.LocalServer;

// The purchase (and the order cache and the pay event, as it uses them) and prices, as the game asks for them.
@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest extends GameRun {
    @After
    public void clearBilling() {
        // The manager exists only if the test got far enough to create it, hence the null check.
        if (BillingManagerNew.getManager() != null) BillingManagerNew.getManager().destroy();
        BillingClient.clear();
    }

    /** openPayCenter for gem_100; returns the GPBridgeActivity intent it starts. */
    private Intent pay(String cpOrderId) {
        helper.openPayCenter(activity, cpOrderId, "gem_100", "{\"role\":7}");
        Intent[] pay = new Intent[1];
        LocalServer.until(() -> (pay[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return pay[0];
    }

    /**
     * Counts every message under name, not just the last, so a second delivery would show as 2.
     */
    private static long count(String name) {
        return JsbBridge.messages().stream().filter(m -> m.name.equals(name)).count();
    }

    @Test
    public void openPayCenterEndsUnpaidAndTheGameHearsIt() {
        init();
        // The billing stand-in as it starts, its catalogue empty: a failure, never code 0.
        Robolectric.buildActivity(GPBridgeActivity.class, pay("cp-0")).setup();
        assertEquals(1, heard("openPayCenter").getIntValue("code"));

        BillingClient.addProduct("gem_100", "$0.99");
        Intent pay = pay("cp-1");
        assertEquals(GPBridgeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("gem_100", pay.getStringExtra("sku"));
        // The server's order for cp-1 is cached for the logged-in user.
        OrderCache order = OrderCacheManager.readOrderInfo(activity, "Googlegem_100");
        assertEquals(pay.getStringExtra("orderId"), order.getOrderId());
        assertEquals(MFContext.UID, order.getUuid());
        // The server stores the game's order id cp-1 in its order's uuid field, which links the
        // two ids.
        assertEquals("cp-1", server.order(order.getOrderId()).getString("uuid"));

        // With the product present and no purchase handed in, BillingClient answers USER_CANCELED.
        // The bridge passes that code through, finishes itself and leaves the order unpaid.
        ActivityController<GPBridgeActivity> bridge = Robolectric.buildActivity(GPBridgeActivity.class, pay).setup();
        JSONObject result = heard("openPayCenter");
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, result.getIntValue("code"));
        assertEquals("user cancelled", result.getString("message"));
        assertTrue(bridge.get().isFinishing());
        assertFalse(server.order(order.getOrderId()).getBooleanValue("paid"));
    }

    // A purchase handed in, and its pay event: the update, then one delivery once the
    // server has verified it; consumed, logged as a purchase.
    @Test
    public void paidPurchaseIsDeliveredOnceAfterTheServerVerifiesIt() throws Exception {
        BillingClient.addProduct("gem_100", "$0.99");
        // The server's price sets the logged revenue: 0.99 here becomes af_revenue 0.99 below.
        server.prices.put("gem_100", "0.99");
        // Handed in before init, so the purchase is already waiting when billing starts. A
        // purchaseState of 0 is the purchased state.
        BillingClient.handInPurchase(new Purchase("{\"orderId\":\"GPA.tok1\",\"productId\":\"gem_100\","
                + "\"purchaseToken\":\"tok1\",\"purchaseState\":0,\"purchaseTime\":1700000000000}", "sig"));
        init();
        // Clears what init itself logged, so index 0 below is the purchase event.
        AppsFlyerLib.loggedEvents().clear();
        Intent pay = pay("cp-3");
        Robolectric.buildActivity(GPBridgeActivity.class, pay).setup();

        assertEquals(0, heard("startPaymentResult").getJSONObject("data").getIntValue("purchaseState"));
        JSONObject delivered = heard("openPayCenter");
        assertEquals(0, delivered.getIntValue("code"));
        // The data field is itself a JSON string, so it is parsed again. It carries notified, the
        // purchase token, and the extInfo given to openPayCenter unchanged.
        JSONObject ext = JSON.parseObject(delivered.getString("data"));
        assertTrue(ext.getBooleanValue("notified"));
        assertEquals("tok1", ext.getString("token"));
        assertEquals("{\"role\":7}", ext.getString("extInfo"));
        assertTrue(server.order(pay.getStringExtra("orderId")).getBooleanValue("paid"));
        // Consumed: the consume removes the cached order.
        LocalServer.until(() -> OrderCacheManager.readOrderInfo(activity, "Googlegem_100") == null);
        // One message under each name shows the purchase was delivered only once, even though both
        // the update and the verification handle it.
        assertEquals(1, count("openPayCenter"));
        assertEquals(1, count("startPaymentResult"));
        assertEquals("af_purchase", AppsFlyerLib.loggedEvents().get(0).name);
        assertEquals(0.99, AppsFlyerLib.loggedEvents().get(0).values.get("af_revenue"));
    }

    @Test
    public void priceInfoHandsThePricesToTheGame() {
        BillingClient.addProduct("gem_100", "$0.99");
        // gone is not in the catalogue, so it is left out of data rather than sent with an empty
        // price, which leaves one entry.
        helper.priceInfo(new JSONArray().put("gem_100").put("gone"));
        JSONObject prices = heard("priceInfo").getJSONObject("data");
        assertEquals("$0.99", prices.getString("gem_100"));
        assertEquals(1, prices.size());
    }
}
