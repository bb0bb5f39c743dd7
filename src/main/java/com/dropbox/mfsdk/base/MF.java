package com.dropbox.mfsdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.dropbox.mfsdk.entry.OrderCache;
import com.dropbox.mfsdk.google.BillingManagerNew;
import com.dropbox.mfsdk.google.GPBridgeActivity;
import com.dropbox.mfsdk.mfevent.FBAppsflyer;
import com.dropbox.mfsdk.myinterface.IMFListener;
import com.dropbox.mfsdk.myinterface.OnReceiveMessageListener;
import com.dropbox.mfsdk.response.IResponse;
import com.dropbox.mfsdk.utils.ECache;
import com.dropbox.mfsdk.utils.OrderCacheManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's facade: holds the SDK context, the game's listener and the calls the game and the SDK
 * screens make.
 */
public abstract class MF {
    public static MFContext mfContext = new MFContext();
    /**
     * Runs on the main looper and turns MFContext's messages into calls on the game's listener.
     */
    public static Handler mHandler;
    public static IMFListener imfListener;
    protected static Application application;
    protected static OnReceiveMessageListener onReceiveMessageListener;

    public void AppInit(Application app, String appId) {
        application = app;
        MFContext.appid = appId;
        MFContext.androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        FBAppsflyer.mFirebaseAnalytics = FirebaseAnalytics.getInstance(app);
    }

    /**
     * Store hooks for the Samsung and OneStore builds.
     */
    public abstract void requestSamSungPurchases();

    public abstract void loopRequestOneStorePurchases();

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    /**
     * Sets the game's listener and the handler that delivers MFContext's messages to it.
     */
    protected static void setListener(IMFListener listener) {
        imfListener = listener;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.arg2) {
                        case MFContext.SUCCESS:
                            onLogin(msg.what, (String) msg.obj);
                            imfListener.onSuccess(msg.what, (String) msg.obj);
                            break;
                        case MFContext.FAILURE:
                            imfListener.onFailed(msg.what, msg.arg1, (String) msg.obj);
                            break;
                        case MFContext.QUIT:
                            imfListener.onQuit(msg.what, (String) msg.obj);
                            break;
                        case MFContext.PURCHASES_UPDATE:
                            imfListener.onPurchasesUpdate((Purchase) msg.obj);
                            break;
                    }
                }
            };
        }
    }

    /**
     * Login results (1 auto-login, 2 switch, 4 bind) carry the user: keep who is logged in.
     */
    private static void onLogin(int kind, String data) {
        if (kind != 1 && kind != 2 && kind != 4) {
            return;
        }
        JSONObject user = JSONObject.parseObject(data);
        MFContext.UID = user.getString("uid");
        MFContext.username = user.getString("username");
        MFContext.userType = user.getString("userType");
        MFContext.IS_LOGIN = true;
    }

    /**
     * Google Play payment: the server creates the order, which is kept under "Google" + productId
     * for BillingManagerNew, then GPBridgeActivity runs the purchase. Results reach the game's
     * listener as kind 3.
     */
    public void pay(final Activity activity, String cpOrderId, final String productId, final String extInfo) {
        String token = ECache.get(activity).getAsString(MFContext.K_Token);
        ApiService.createOrder(cpOrderId, productId, token, extInfo, "Google", new IResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject order) {
                // The order's price, when the server gives one, feeds the pay event and the failure log.
                String price = order.getString("price") == null ? "0" : order.getString("price");
                MFContext.PRODUCT_PRICE = price;
                OrderCache cache = new OrderCache.Builder().setOrderId(order.getString("order_id"))
                        .setUuid(MFContext.UID).setProductId(productId).setExtInfo(extInfo).setPrice(price)
                        .setChannel("Google").setCreateTime(System.currentTimeMillis()).build();
                OrderCacheManager.writeOrderInfo(activity, "Google" + productId, cache);
                Intent intent = new Intent(activity, GPBridgeActivity.class);
                intent.putExtra("sku", productId);
                intent.putExtra("extInfo", extInfo);
                intent.putExtra("price", price);
                intent.putExtra("orderId", cache.getOrderId());
                activity.startActivity(intent);
            }

            @Override
            public void onFailed(int code, String msg) {
                mfContext.imfListener.onFailed(3, code, msg);
            }
        });
    }

    /**
     * Google Play's formatted price of each product found, by product id.
     */
    public void getSkuPriceInfo(Activity activity, List<String> productIds, final OnSkuPriceInfoCallback callback) {
        BillingManagerNew.getInstance(activity).queryProductDetailsAsync(BillingClient.ProductType.INAPP, productIds,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            callback.onField(new IllegalStateException(result.getResponseCode() + " " + result.getDebugMessage()));
                            return;
                        }
                        Map<String, String> prices = new HashMap<>();
                        for (ProductDetails details : list) {
                            prices.put(details.getProductId(), details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        }
                        callback.onSuccess(prices);
                    }
                });
    }

    /**
     * Hides the navigation bar when the game asks for it.
     */
    public static void hideNav(Activity activity) {
        if (!MFContext.IsNeedHideNav) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public interface OnExtInfoCallback {
        void onGetExtInfoSuccess(String extInfo);
    }

    public interface OnOpenGameHubListener {
        void onSuccess();

        void onFailed(int code, String message);
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();

        void onAlwaysDeniedAndCancel();
    }

    public interface OnSkuPriceInfoCallback {
        void onSuccess(Map<String, String> priceInfo);

        void onField(Throwable throwable);
    }
}
