/*
 * Wraps the Play Billing client for one-time (INAPP) products. A purchase starts with a
 * product-details query for one SKU and then launches the billing flow. Purchases that come back
 * through onPurchasesUpdated are matched to a locally cached order keyed by "Google" plus the
 * first product id. For a purchased item whose cached order belongs to the current user and is not
 * yet notified, the receipt and signature go to the server through ApiService.googleNotify, and on
 * an "ok" reply the purchase is consumed or reported as finished. Each client request is wrapped
 * in a Runnable and handed to executeServiceRequest, which connects first when needed. One static
 * instance and one static Activity are shared, and results reach the single
 * BillingUpdatesListener.
 */
package com.dropbox.mfsdk.google;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dropbox.mfsdk.base.ApiService;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.entry.OrderCache;
import com.dropbox.mfsdk.mfevent.FBAppsflyer;
import com.dropbox.mfsdk.response.BaseResponse;
import com.dropbox.mfsdk.response.IResponse;
import com.dropbox.mfsdk.utils.OrderCacheManager;
import com.dropbox.mfsdk.utils.SDKLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;

/**
 * The constructor registers this object as the client's PurchasesUpdatedListener, so billing-flow
 * results arrive in onPurchasesUpdated.
 */
public class BillingManagerNew implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";
    /**
     * getInstance replaces this shared instance whenever it or the static activity is null, for
     * example after destroy().
     */
    private static BillingManagerNew mBillingManager;
    private BillingClient mBillingClient;
    private BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Static, so the activity from the latest constructor call is the one used for launching flows
     * and reading or writing the order cache; destroy() clears it.
     */
    private static Activity mActivity;
    /**
     * Holds the purchases seen by handlePurchase, without duplicates by equals; it is cleared
     * before a queryPurchases result is replayed.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    /**
     * Set to true on a setup result of OK and to false on disconnect; executeServiceRequest reads
     * it to decide whether to connect first.
     */
    private boolean mIsServiceConnected;
    /**
     * Holds tokens whose consume call returned OK. It is created lazily on the first consumeAsync
     * call.
     */
    private Set<String> mTokensToBeConsumed;
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    /**
     * Stays at -1 until the first setup callback, then holds the latest setup response code.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /**
     * onError receives Play Billing response codes, including setup failures, and 21001 when the
     * server notify reply is not "ok".
     */
    public interface BillingUpdatesListener {

        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result, String purchasesId);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onVerifySuccess(String ext);

        void onError(int code, String message);
    }

    public interface ServiceConnectedListener {

        void onServiceConnected(int resultCode);
    }

    public BillingManagerNew(Activity activity){
        SDKLogger.d(TAG, "Creating Billing client.");
        mActivity = activity;
        // No connection is started here; the first request passed to executeServiceRequest starts
        // it. With pending purchases enabled, PENDING purchases can be delivered, but
        // verifyValidDate acts only on PURCHASED ones.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
        SDKLogger.d(TAG, "Starting setup.");
    }

    public static BillingManagerNew getInstance(Activity activity){
        // A new manager and client are built only when none exists or the static activity was
        // cleared; otherwise the passed activity is ignored and the earlier one stays in use.
        if (mBillingManager == null || mActivity == null) {
            mBillingManager = new BillingManagerNew(activity);
        }
        return mBillingManager;
    }

    public static BillingManagerNew getManager() {
        return mBillingManager;
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Results of queryPurchases and queryPurchasesHistory are also replayed through this
        // method, so restored purchases get the same cache update and verification.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases!=null) {
            SDKLogger.i(TAG, "onPurchasesUpdated() - chasesSize:" + purchases.size());
            for (Purchase purchase : purchases) {
                // The cache key uses only the first product id; for example, product coins_100
                // maps to key Googlecoins_100. The token is stored before handlePurchase reads the
                // same entry.
                OrderCache orderCache = OrderCacheManager.readOrderInfo(mActivity, "Google"+purchase.getProducts().get(0));
                if(orderCache != null){
                    orderCache.setToken(purchase.getPurchaseToken());
                    OrderCacheManager.writeOrderInfo(mActivity, "Google"+purchase.getProducts().get(0),orderCache);
                    SDKLogger.i(TAG,"WriteOrderToken :" + orderCache.toString());
                }

                // Each purchase is verified here before the listener receives the whole list.
                handlePurchase(purchase);
            }
            if (mBillingUpdatesListener != null) {
                mBillingUpdatesListener.onPurchasesUpdated(purchases);
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (mBillingUpdatesListener != null) {
                mBillingUpdatesListener.onError(result.getResponseCode(),"user cancelled");
            }
            SDKLogger.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else if(result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            // The item is owned but not consumed; re-querying owned purchases feeds them back into
            // this method so verification and consumption can finish.
            queryPurchases();
        } else {
            SDKLogger.i(TAG, "onPurchasesUpdated() got unknown responseCode: " + result.getResponseCode());
            if (mBillingUpdatesListener != null) {
                mBillingUpdatesListener.onError(result.getResponseCode(),result.getDebugMessage());
            }
        }
    }

    public BillingManagerNew setBillingUpdatesListener(BillingUpdatesListener billingUpdatesListener) {
        mBillingUpdatesListener = billingUpdatesListener;
        return mBillingManager;
    }

    /**
     * Queries details for a single INAPP product. The flow is launched only when the result is OK
     * with a non-empty list; otherwise the listener gets the response code.
     */
    public void googleBilling(final String sku){
        List<String> skuList = new ArrayList<> ();
        skuList.add(sku);
        queryProductDetailsAsync(
                BillingClient.ProductType.INAPP,
                skuList,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
                        // check billingResult
                        // process returned productDetailsList
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetails.isEmpty()) {
                            initiatePurchaseFlow(productDetails);
                        }else{
                            mBillingUpdatesListener.onError(billingResult.getResponseCode(),"Unavailable item or device dose not support google billing.");
                        }
                    }
                }
        );
    }

    public void initiatePurchaseFlow(final List<ProductDetails> productDetailsList) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {

                List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();

                // Each ProductDetails becomes one ProductDetailsParams entry of the flow.
                for(ProductDetails productDetails : productDetailsList) {
                    list.add(BillingFlowParams.ProductDetailsParams
                            .newBuilder()
                            .setProductDetails(productDetails)
                            .build());
                }

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(list)
                        .build();

                // The outcome of the flow arrives later through onPurchasesUpdated, not from this
                // call.
                mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
            }
        };

        executeServiceRequest(purchaseFlowRequest);
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * Clean up the Billing resources
     */
    public void destroy() {
        SDKLogger.d(TAG, "Destroying the manager.");
        // Clearing the static activity makes the next getInstance call build a fresh manager and
        // client.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
            mActivity = null;
        }
    }

    public void queryProductDetailsAsync(final String itemType, final List<String> skuList,
                                         final ProductDetailsResponseListener listener) {
        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable queryProductDetailsAsyncRequest = new Runnable() {
            @Override
            public void run() {
                // Builds one product entry per id, all of the given type. The caller's listener is
                // called from the client's callback after the size is logged.
                SDKLogger.i(TAG, "StartQueryProductDetail:" + skuList.toString());
                List<QueryProductDetailsParams.Product> trueSkuList = new ArrayList<>();
                for (String skuWithType : skuList) {
                    trueSkuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skuWithType).setProductType(itemType).build());
                }

                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(trueSkuList)
                                .build();

                mBillingClient.queryProductDetailsAsync(
                        queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                SDKLogger.i(TAG, "QueryProductDetailResponse:" + productDetailsList.size());
                                listener.onProductDetailsResponse(billingResult, productDetailsList);
                            }
                        }
                );
            }
        };

        executeServiceRequest(queryProductDetailsAsyncRequest);
    }

    public void consumeAsync(final ConsumeParams consumeParams, final String purchaseId) {
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(consumeParams.getPurchaseToken())) {
            SDKLogger.i(TAG, "ConsumeAsync : Token was already scheduled to be consumed - skipping...");
            return;
        }


        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // A token is recorded only after an OK consume, so a later call with a
                    // consumed token is skipped, while a token whose consume failed can be tried
                    // again.
                    mTokensToBeConsumed.add(consumeParams.getPurchaseToken());

                    // purchaseId is the product id passed by consumePurchase, so this removes the
                    // same "Google"+product-id cache entry that onPurchasesUpdated wrote.
                    OrderCacheManager.removeOrderInfo(mActivity, "Google" + purchaseId);
                    SDKLogger.i(TAG, "Removed purchase :" + purchaseId);

                    if(mBillingUpdatesListener != null)
                        mBillingUpdatesListener.onConsumeFinished(purchaseToken, result.getResponseCode(), purchaseId);

                }else{
                    mBillingUpdatesListener.onError(result.getResponseCode(),result.getDebugMessage());
                }
            }
        };



        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                SDKLogger.i(TAG, "ConsumeAsync start");
                // Consume the purchase async
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };

        executeServiceRequest(consumeRequest);
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }


    /**
     * Checks if subscriptions are supported for current client
     * <p>Note: This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
     * </p>
     */
    public boolean areSubscriptionsSupported() {
        int responseCode = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            SDKLogger.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }



    /**
     * contains uses Purchase.equals, so an equal purchase delivered twice is stored once;
     * verification still runs each time.
     */
    public void handlePurchase(Purchase purchase) {
        SDKLogger.d(TAG, "HandlePurchase : Got a purchase: " + purchase);
        if (!mPurchases.contains(purchase)) {
            mPurchases.add(purchase);
        }

        verifyValidDate(purchase);
    }

    private void verifyValidDate(final Purchase purchase){
        int state = purchase.getPurchaseState();
        // Only PURCHASED continues; PENDING and other states get no action until a later update
        // delivers them as purchased.
        if(state == Purchase.PurchaseState.PURCHASED) {

            SDKLogger.i(TAG, "chaseTime: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(purchase.getPurchaseTime())));
            SDKLogger.i(TAG, "Start deal pay success");
            dealPaySuccess(purchase);
        }
    }

    private void dealPaySuccess(final Purchase purchase) {

        // Checks run in this order. With no cached order, the purchase is consumed without a
        // notify. If the order was already notified, it is consumed. If the order belongs to
        // another user, the method returns and leaves the purchase unconsumed. Otherwise the
        // server is notified.
        final OrderCache orderCache = OrderCacheManager.readOrderInfo(mActivity, "Google"+purchase.getProducts().get(0));
        if (orderCache == null) {
            SDKLogger.e(TAG,"Cache missing");
            consumePurchase(purchase);
            return;
        }

        if (orderCache.isNotified()) {
            SDKLogger.i(TAG,"Order info has notified...");
            consumePurchase(purchase);
            return;
        }

        // Returning without consuming keeps the purchase owned, so a later ITEM_ALREADY_OWNED
        // result or query replays it.
        if(!orderCache.getUuid().equals(MFContext.UID)) {
            SDKLogger.e(TAG,"Different user");
            return;
        }


        String receipt = purchase.getOriginalJson();
        String signData = purchase.getSignature();
        // The cached order id is sent as the developer payload alongside the original receipt JSON
        // and its signature.
        final String developerPayload = orderCache.getOrderId();

        ApiService.googleNotify(receipt, signData, developerPayload, new IResponse() {
            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                SDKLogger.i(TAG,"DealPayFailed code: " + code + " message: " + msg);
                uploadLog(purchase,developerPayload,code,"Deal pay failed");
            }

            @Override
            public void onSuccess(String jsonData) {
                // Only the literal body "ok" counts as success; any other body becomes error 21001
                // plus a log upload.
                if (jsonData.equals("ok")) {
                    orderCache.setNotified(true);
                    // Auto-renewing purchases are not consumed; the listener gets completion with
                    // an empty token and the Play order id instead.
                    if (purchase.isAutoRenewing()) {
                        mBillingUpdatesListener.onConsumeFinished("", BillingClient.BillingResponseCode.OK, purchase.getOrderId());
                    } else {
                        consumePurchase(purchase);
                    }
                    double price = Double.parseDouble(orderCache.getPrice());
                    // A price of zero skips the revenue event sent through FBAppsflyer.
                    if(price != 0){
                        FBAppsflyer.getInstance().payEvent(mActivity,developerPayload, price);
                    }
                    SDKLogger.i(TAG,"DealPaySuccess");
                    if (mBillingUpdatesListener != null) {
                        mBillingUpdatesListener.onVerifySuccess(JSONObject.toJSONString(orderCache));
                    }
                } else {
                    if (mBillingUpdatesListener != null) {
                        mBillingUpdatesListener.onError(21001,"Notify order failure");
                    }
                    uploadLog(purchase,developerPayload,21001,"Notify order failed");
                }
                // The cache is written back in both branches, so notified=true is persisted only
                // after an "ok" reply.
                OrderCacheManager.writeOrderInfo(mActivity, "Google"+purchase.getProducts().get(0), orderCache);
                SDKLogger.i("WriteOrderNotified", orderCache.toString());
            }

            @Override
            public void onSuccess(Object o) {
            }
        });

    }

    public void consumePurchase(Purchase purchase){
        // Consumes by token and passes the first product id, which consumeAsync uses to build the
        // cache key it removes.
        consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),purchase.getProducts().get(0));
    }

    private String addPayload(String receipt, String orderId) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(receipt);
            jsonObject.put("developerPayload", orderId);
            receipt = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return receipt;
    }

    /**
     * Sends the receipt, Play order id, MFContext.PRODUCT_PRICE, cached order id, purchase time,
     * code and message to ApiService.Log.
     */
    private void uploadLog(final Purchase purchase, String orderId, int code, String originJson){
        String receipt = purchase.getOriginalJson();
        long purchaseTime = purchase.getPurchaseTime();
        ApiService.Log(receipt, purchase.getOrderId(), MFContext.PRODUCT_PRICE,
                orderId,purchaseTime,code,originJson,new IResponse() {
                    @Override
                    public void onSuccess(String jsonData) {
                        try{
                            BaseResponse<String> resp = JSONObject.parseObject(jsonData, new TypeReference<BaseResponse<String>>() {});
                            // The purchase is consumed only when the reply has messageCode 10000
                            // and the purchase is not yet acknowledged. Parse errors are caught
                            // and logged, leaving the purchase as it is.
                            if(resp.messageCode == 10000){
                                SDKLogger.i(TAG,"Upload onSuccess : " + jsonData);
                                if(!purchase.isAcknowledged()){
                                    consumePurchase(purchase);
                                }
                            }
                        }catch (Exception e){
                            SDKLogger.e(TAG,e.getMessage());
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg) {

                        SDKLogger.e(TAG,msg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                    }
                });
    }

    private void onQueryPurchasesFinished(BillingResult result, List<Purchase> purchases) {
        // Update the UI and purchases inventory with new list of purchases
        mPurchases.clear();
        onPurchasesUpdated(result, purchases);
    }

    /**
     * Fetches the owned INAPP purchases and replays them through onPurchasesUpdated, including its
     * response-code branches.
     */
    public void queryPurchases() {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {

                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

                mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        SDKLogger.i(TAG,"Querying purchasesResult code: " + billingResult.getResponseCode() + " res: " + list.size());
                        onQueryPurchasesFinished(billingResult, list);
                    }
                });
            }
        };

        executeServiceRequest(queryToExecute);
    }

    public void queryPurchasesHistory() {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(), new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult br, List<PurchaseHistoryRecord> list) {
                        // Non-OK or null results end here without any listener callback.
                        if(br.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            ArrayList<Purchase> purchases = new ArrayList<>();

                            for (PurchaseHistoryRecord historyRecord : list) {
                                try {
                                    // Each history record is rebuilt as a Purchase from its JSON
                                    // and signature; records that fail to parse are logged and
                                    // dropped, and the rest are replayed like a fresh update.
                                    Purchase purchase = new Purchase(historyRecord.getOriginalJson(), historyRecord.getSignature());
                                    purchases.add(purchase);
                                }catch (JSONException jsEx){
                                    SDKLogger.e("Purchase JSONException",jsEx.getMessage());
                                }
                            }

                            onPurchasesUpdated(br,purchases);
                        }
                    }
                });
            }
        };
        executeServiceRequest(queryToExecute);
    }

    public void startServiceConnection(final Runnable executeOnSuccess) {
        // On OK, the connected flag is set before the listener and the pending request run, so
        // requests issued from onBillingClientSetupFinished run directly. On failure, the pending
        // request is dropped and the listener gets the error.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                SDKLogger.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SDKLogger.i(TAG,"Setup OK");
                    mIsServiceConnected = true;
                    SDKLogger.i(TAG,mBillingUpdatesListener == null?"Listener is null true":"Listener is null false");
                    if (mBillingUpdatesListener != null) {
                        mBillingUpdatesListener.onBillingClientSetupFinished();
                    }
                    if (executeOnSuccess != null) {
                        SDKLogger.i(TAG,"Start execute runnable");
                        executeOnSuccess.run();
                    }
                }else{
                    SDKLogger.i(TAG,"Setup failed");
                    if (mBillingUpdatesListener != null) {
                        mBillingUpdatesListener.onError(billingResult.getResponseCode(),billingResult.getDebugMessage());
                    }
                }
                // Stored after the callbacks, so during them getBillingClientResponseCode still
                // returns the previous value.
                mBillingClientResponseCode = billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared; the next request through executeServiceRequest
                // reconnects.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Every request in this class that uses the client goes through here, except
     * areSubscriptionsSupported.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // Not connected yet: connect first, then run the request
            startServiceConnection(runnable);
        }
    }


}
