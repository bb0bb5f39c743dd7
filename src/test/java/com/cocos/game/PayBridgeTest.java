package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.dropbox.mfsdk.google.GPBridgeActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.sdkserver.LocalServer;

// J7 purchase and J8 prices, as the game asks for them.
@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest extends GameRun {
    @After
    public void clearBilling() {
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
        Robolectric.buildActivity(GPBridgeActivity.class, pay[0]).setup();
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, heard("openPayCenter").getIntValue("code"));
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
