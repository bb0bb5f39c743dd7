/*
 * Stores OrderCache objects in ECache under the key "Order" plus the bill number, and builds read,
 * remove and order-id update on that same key. putOrder keeps a separate list under a
 * caller-chosen key, stored as a JSON array string.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.entry.OrderCache;

import java.util.ArrayList;
import java.util.List;

public class OrderCacheManager {
    public static final String TAG = "OrderCacheManager";

    public static void writeOrderInfo(Context context, String billno,OrderCache orderCache){
        ECache.get(context).put("Order"+billno,orderCache);
    }

    public static OrderCache readOrderInfo(Context context, String billno){
        OrderCache orderCache = (OrderCache) ECache.get(context).getAsObject("Order"+billno);
        return orderCache;
    }
    public static void removeOrderInfo(Context context,String billno){
        // Returns early when nothing could be read for this bill number, so remove is only called
        // for an entry that was read.
        if (readOrderInfo(context,billno)==null){
            return;
        }
        ECache.get(context).remove("Order"+billno);
    }

    /**
     * Read-modify-write: does nothing when no entry is read, and otherwise stores the same object
     * back with the new id.
     */
    public static void updateOrderId(Context context, String billno,String orderId) {
        OrderCache orderCache = (OrderCache) ECache.get(context).getAsObject("Order"+billno);
        if (orderCache!=null){
            orderCache.setOrderId(orderId);
            ECache.get(context).put("Order"+billno,orderCache);
        }
    }
    public static void putOrder(Context context,String cachekey,OrderCache cache){
        List<OrderCache>caches = null;
        String  orderStr = ECache.get(context).getAsString(cachekey);
        if (orderStr!= null){
            caches =JSONObject.parseArray(orderStr,OrderCache.class);
        }else{
            caches= new ArrayList<>();
        }
        // New entries go to index 0, so the stored list runs newest first; with [A] stored, adding
        // B writes [B, A].
        caches.add(0,cache);
        ECache.get(context).put(cachekey, JSON.toJSONString(caches));
        SDKLogger.d(TAG, JSON.toJSONString(caches));
    }
}
