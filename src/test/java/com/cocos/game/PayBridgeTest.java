package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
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

// J7 purchase (and the order cache, J24, as it uses it) and J8 prices, as the game asks for them.
@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest extends GameRun {
    @After
    public void clearBilling() {
        if (BillingManagerNew.getManager() != null) BillingManagerNew.getManager().destroy();
        BillingClient.clear();
    }

    @Test
    public void openPayCenterEndsUnpaidAndTheGameHearsIt() {
        BillingClient.addProduct("gem_100", "$0.99");
        init();
        helper.openPayCenter(activity, "cp-1", "gem_100", "{\"role\":7}");
        Intent[] pay = new Intent[1];
        LocalServer.until(() -> (pay[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(GPBridgeActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("gem_100", pay[0].getStringExtra("sku"));
        // The server's order for cp-1 is cached for the logged-in user (J24).
        OrderCache order = OrderCacheManager.readOrderInfo(activity, "Googlegem_100");
        assertEquals(pay[0].getStringExtra("orderId"), order.getOrderId());
        assertEquals(MFContext.UID, order.getUuid());
        assertEquals("cp-1", server.order(order.getOrderId()).getString("uuid"));

        ActivityController<GPBridgeActivity> bridge = Robolectric.buildActivity(GPBridgeActivity.class, pay[0]).setup();
        JSONObject result = heard("openPayCenter");
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, result.getIntValue("code"));
        assertEquals("user cancelled", result.getString("message"));
        assertTrue(bridge.get().isFinishing());
        assertFalse(server.order(order.getOrderId()).getBooleanValue("paid"));
    }

    @Test
    public void priceInfoHandsThePricesToTheGame() {
        BillingClient.addProduct("gem_100", "$0.99");
        helper.priceInfo(new JSONArray().put("gem_100").put("gone"));
        JSONObject prices = heard("priceInfo").getJSONObject("data");
        assertEquals("$0.99", prices.getString("gem_100"));
        assertEquals(1, prices.size());
    }
}
