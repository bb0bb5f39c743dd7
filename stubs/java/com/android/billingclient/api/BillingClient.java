// Stand-in for Google Play Billing's BillingClient: connects; sells only what a test adds; unpaid unless one hands in.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    /** Handed-in purchases not consumed yet; a purchase flow delivers each one once. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static final Set<String> delivered = new HashSet<>();
    private static boolean offline;

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    /** Test hook: puts a one-time product with its formatted price in the catalogue. */
    public static synchronized void addProduct(String productId, String formattedPrice) {
        catalogue.put(productId, new ProductDetails(productId, ProductType.INAPP, formattedPrice));
    }

    /** Test hook: the next purchase flow for one of its products answers with this purchase. */
    public static synchronized void handInPurchase(Purchase purchase) {
        owned.add(purchase);
    }

    /** Test hook: Google Play cannot be reached, so product queries fail (until clear()). */
    public static synchronized void setOffline(boolean value) {
        offline = value;
    }

    /** Test hook: empties the catalogue, forgets every handed-in purchase and goes online. */
    public static synchronized void clear() {
        offline = false;
        catalogue.clear();
        owned.clear();
        delivered.clear();
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, whereas the real client uses it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike the real builder, which throws when no listener is set or pending purchases were
         * not enabled, this one checks nothing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        Log.i(TAG, "result " + code + " " + message);
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    /**
     * Unlike the real client, ready turns true at once and setup always reports OK on the main
     * thread; onBillingServiceDisconnected is never called.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "connected")));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Every feature is reported unsupported while connected, whereas the real client answers per
     * feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        return ready ? result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "only one-time products") : disconnected();
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        boolean unreachable;
        synchronized (BillingClient.class) {
            unreachable = offline;
            for (QueryProductDetailsParams.Product p : params.products) {
                ProductDetails details = catalogue.get(p.productId);
                if (details != null && details.getProductType().equals(p.productType)) {
                    found.add(details);
                }
            }
        }
        BillingResult r = !ready ? disconnected() : unreachable
                ? result(BillingResponseCode.SERVICE_UNAVAILABLE, "Play Store unreachable")
                : result(BillingResponseCode.OK, found.size() + " products");
        main.post(() -> l.onProductDetailsResponse(r, found));
    }

    /**
     * No purchase screen appears and the activity is ignored: the answer comes only from products
     * a test added and purchases it handed in.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        ProductDetails product = params.productDetailsParams.isEmpty() ? null
                : params.productDetailsParams.get(0).productDetails;
        List<Purchase> purchases = null;
        BillingResult r;
        synchronized (BillingClient.class) {
            Purchase mine = null;
            for (Purchase p : owned) {
                if (product != null && p.getProducts().contains(product.getProductId())) {
                    mine = p;
                    break;
                }
            }
            if (product == null || !catalogue.containsKey(product.getProductId())) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE, "not in the catalogue");
            } else if (mine != null && delivered.add(mine.getPurchaseToken())) {
                purchases = new ArrayList<>();
                purchases.add(mine);
                r = result(BillingResponseCode.OK, "purchased " + product.getProductId());
            } else if (mine != null) {
                r = result(BillingResponseCode.ITEM_ALREADY_OWNED, "already owned");
            } else {
                r = result(BillingResponseCode.USER_CANCELED, "not paid");
            }
        }
        final List<Purchase> answer = purchases;
        main.post(() -> listener.onPurchasesUpdated(r, answer));
        return result(BillingResponseCode.OK, "flow launched");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean removed;
        synchronized (BillingClient.class) {
            removed = owned.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
        }
        BillingResult r = !ready ? disconnected() : removed ? result(BillingResponseCode.OK, "consumed")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        main.post(() -> l.onConsumeResponse(r, params.getPurchaseToken()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (ProductType.INAPP.equals(params.productType)) {
                list.addAll(owned);
            }
        }
        BillingResult r = ready ? result(BillingResponseCode.OK, list.size() + " owned") : disconnected();
        main.post(() -> l.onQueryPurchasesResponse(r, list));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (ProductType.INAPP.equals(params.productType)) {
                for (Purchase p : owned) {
                    list.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature()));
                }
            }
        }
        BillingResult r = ready ? result(BillingResponseCode.OK, list.size() + " records") : disconnected();
        main.post(() -> l.onPurchaseHistoryResponse(r, list));
    }
}
