/*
 * Checks OrderCacheManager's single-order entries, kept under a key such as Googlegem_100, and the
 * order list kept by putOrder.
 */
package com.dropbox.mfsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dropbox.mfsdk.entry.OrderCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderCacheManagerTest {

    @Test
    public void ordersAreUpdatedRemovedAndListedNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        OrderCacheManager.writeOrderInfo(context, "Googlegem_100", new OrderCache.Builder().setOrderId("cp-1").setPrice("0.99").build());
        // Updating an existing entry replaces only its order id.
        OrderCacheManager.updateOrderId(context, "Googlegem_100", "MF100002");
        assertEquals("MF100002", OrderCacheManager.readOrderInfo(context, "Googlegem_100").getOrderId());
        // Updating a key with no entry creates none.
        OrderCacheManager.updateOrderId(context, "Googlegem_500", "MF1");
        assertNull(OrderCacheManager.readOrderInfo(context, "Googlegem_500"));
        OrderCacheManager.removeOrderInfo(context, "Googlegem_100");
        assertNull(OrderCacheManager.readOrderInfo(context, "Googlegem_100"));

        // putOrder stores a JSON array in ECache under the given key and puts the new order at the
        // front, so second is read back first.
        OrderCacheManager.putOrder(context, "orders", new OrderCache.Builder().setOrderId("first").build());
        OrderCacheManager.putOrder(context, "orders", new OrderCache.Builder().setOrderId("second").build());
        List<OrderCache> list = JSON.parseArray(ECache.get(context).getAsString("orders"), OrderCache.class);
        assertEquals(2, list.size());
        assertEquals("second", list.get(0).getOrderId());
    }
}
