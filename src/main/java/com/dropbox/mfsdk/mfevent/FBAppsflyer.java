/*
 * Sends app events to AppsFlyer, the Facebook app events logger and Firebase Analytics through one
 * shared instance, with several methods gated on MFContext.IS_STAT. Purchase reporting records
 * each product id in an ECache list to report it once. It scales the price by a per-platform
 * percentage from UpdateInfo, then either sends sandbox events or real purchases plus cumulative
 * lifetime-value milestone events. mFirebaseAnalytics must be assigned before any method that logs
 * to Firebase runs.
 */
package com.dropbox.mfsdk.mfevent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.entry.MFConfig;
import com.dropbox.mfsdk.entry.UpdateInfo;
import com.dropbox.mfsdk.utils.ECache;
import com.dropbox.mfsdk.utils.SDKLogger;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class FBAppsflyer {
    /**
     * Created eagerly during class initialization, which the JVM performs once.
     */
    private static FBAppsflyer instance = new FBAppsflyer();
    public static FBAppsflyer getInstance() {
        return instance;
    }

    /**
     * Used without a null check in every method that logs to Firebase.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * 激活APP：只记录一次激活标记
     * */
    public synchronized void activeApp(Context context) {
        if (!MFContext.IS_STAT){
            return;
        }
        // Stores only a cache marker and sends no event; once "ActiveApp" exists, later calls
        // return at once.
        if (ECache.get(context).getAsString("ActiveApp") != null){
            return;
        }
        ECache.get(context).put("ActiveApp", "1");
    }

    /**
     * Login irrespective of provider：用户登录
     * */
    public synchronized void loginEvent(Context context) {
        if (!MFContext.IS_STAT){
            return;
        }

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("AP_LOGIN", "af_login");
        eventValue.put("af_customer_user_id", "");
        AppsFlyerLib.getInstance().logEvent(context, "af_login",eventValue);

        AppEventsLogger.newLogger(context).logEvent("Login");

        mFirebaseAnalytics.logEvent("login", null);
    }

    /**
     * Registration completion regardless of provider：用户注册（af_registration_method）
     * */
    public synchronized void registerEvent(Context context) {
        if (!MFContext.IS_STAT){
            return;
        }

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_registration_method", "all");
        eventValue.put("af_customer_user_id", "");

        AppsFlyerLib.getInstance().logEvent(context,"af_complete_registration",eventValue);

        AppEventsLogger.newLogger(context, MFContext.FB_ID).logEvent("fb_mobile_complete_registration");

        mFirebaseAnalytics.logEvent("sign_up", null);
    }

    /**
     *支付成功：同一商品只上报一次，包含‘af_revenue’的付款事件
     * */
    public synchronized void payEvent(Context context, String purchaseProductId, double dollarPrice) {

        // A zero price returns before the product id is recorded, so a later non-zero purchase of
        // the same product is still reported.
        if (!MFContext.IS_STAT || dollarPrice == 0) {
            return;
        }

        // The cached list holds product ids already reported; a repeated id returns here, so each
        // product is reported once while the cache entry lasts.
        ArrayList<String> list = (ArrayList) ECache.get(context).getAsObject("PayEvent");
        if (list != null && list.contains(purchaseProductId)) return;

        //是否多次购买
        if (list == null || list.contains(purchaseProductId)) {
            ArrayList<String> slist = new ArrayList<>();
            slist.add(purchaseProductId);
            ECache.get(context).put("PayEvent", slist);
        } else {
            list.add(purchaseProductId);
            ECache.get(context).put("PayEvent", list);
        }

        //按各平台比例（百分比）换算上报金额
        BigDecimal mDecimal_Value = new BigDecimal(String.valueOf(dollarPrice));

        // Dividing by 100 always terminates, so divide cannot throw. For example, a price of 9.99
        // at rate 80 gives 799.20 / 100 = 7.992, which rounds HALF_UP to 7.99.
        double fb_Value = mDecimal_Value.multiply(new BigDecimal(UpdateInfo.fbRate)).divide(new BigDecimal("100")).setScale(2,RoundingMode.HALF_UP).doubleValue();
        double af_Value = mDecimal_Value.multiply(new BigDecimal(UpdateInfo.afRate)).divide(new BigDecimal("100")).setScale(2,RoundingMode.HALF_UP).doubleValue();
        double firebase_Value = mDecimal_Value.multiply(new BigDecimal(UpdateInfo.firebaseRate)).divide(new BigDecimal("100")).setScale(2,RoundingMode.HALF_UP).doubleValue();

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", af_Value);
        eventValue.put("af_content_type", "category_a");
        eventValue.put("af_content_id", "product_id");
        eventValue.put("af_currency", UpdateInfo.moneyCode);

        //支付信息发送到Google Firebase
        Bundle mBundle = new Bundle();
        mBundle.putDouble("value", firebase_Value);
        mBundle.putString("currency", UpdateInfo.moneyCode);

        // When the cached config's sandbox version equals the running version, all three platforms
        // get SandboxPay and the method returns. That skips the zero checks and lifetime-value
        // tracking.
        MFConfig config = (MFConfig) ECache.get(context).getAsObject("mf_config");

        //内部用户发送的特殊支付类型
        if (config != null && config.getSandbox_version().equals(MF.mfContext.version)) {
            AppEventsLogger.newLogger(context, MFContext.FB_ID).logEvent("SandboxPay", fb_Value);
            AppsFlyerLib.getInstance().logEvent(context, "SandboxPay", eventValue);
            mFirebaseAnalytics.logEvent("SandboxPay", mBundle);
            return;
        }

        // A platform whose scaled value is zero, for example because its rate is 0, receives no
        // purchase event.
        if (af_Value != 0.0){
            AppsFlyerLib.getInstance().logEvent(context,"af_purchase",eventValue);
        }
        if (fb_Value != 0.0){
            AppEventsLogger.newLogger(context, MFContext.FB_ID).logPurchase(BigDecimal.valueOf(fb_Value), Currency.getInstance(UpdateInfo.moneyCode));
        }
        if (firebase_Value != 0.0){
            mFirebaseAnalytics.logEvent("pay", mBundle);
        }
        handleUserSEV(context, dollarPrice);
    }

    /**
     * Keeps a running dollar total as a string in SharedPreferences so it stays exact in
     * BigDecimal; for example, 4.99 stored plus 9.99 saves 14.98. The old and new totals both go
     * to logPurchaseSEV.
     */
    private void handleUserSEV(Context context, double dollarPrice) {
        if (UpdateInfo.LTV_THRESHOLD == null) {
            SDKLogger.w("purchase_sev", "No LTV threshold");
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("mf_iap_ltv_chase", Context.MODE_PRIVATE);
        BigDecimal currentPurchase = BigDecimal.valueOf(dollarPrice);
        BigDecimal oldLTV = new BigDecimal(sp.getString(MF_IAP_LTV_VALUE, "0.0"));
        BigDecimal currentLTV = oldLTV.add(currentPurchase);
        sp.edit().putString(MF_IAP_LTV_VALUE, currentLTV.toString()).apply();

        logPurchaseSEV(context, oldLTV, currentLTV, currentPurchase);
    }

    /**
     * Equal to the preferences file name written as a literal in handleUserSEV.
     */
    private static final String MF_IAP_LTV_CHASE = "mf_iap_ltv_chase";
    private static final String MF_IAP_LTV_VALUE = "mf_iap_ltv_value";

    /**
     * For each non-zero threshold the new total reaches, it sends an event. The value is the whole
     * total if this purchase crossed the threshold, otherwise just the purchase. Firebase names
     * use the integer part, such as purchase_sev_10, while AppsFlyer uses the BigDecimal text,
     * such as purchase_sev_10.0.
     */
    private void logPurchaseSEV(Context context, BigDecimal oldLTV, BigDecimal currentLTV, BigDecimal currentPurchase) {
        int threshSize = UpdateInfo.LTV_THRESHOLD.length;
        //遍历全部阶梯
        for (int idx = 0; idx < threshSize; idx++) {
            if (UpdateInfo.LTV_THRESHOLD[idx].doubleValue() == 0.0) {
                continue;
            }

            BigDecimal thresh = BigDecimal.valueOf(UpdateInfo.LTV_THRESHOLD[idx].doubleValue());
            //当前LTV达到该等级阶梯，采取上报
            if (currentLTV.compareTo(thresh) >= 0) {
                Bundle bundle = new Bundle();
                bundle.putString("currency", UpdateInfo.moneyCode);
                if (oldLTV.compareTo(thresh) < 0) {
                    bundle.putDouble("value", currentLTV.doubleValue());
                } else {
                    bundle.putDouble("value", currentPurchase.doubleValue());
                }
                mFirebaseAnalytics.logEvent("purchase_sev_" + thresh.intValue(), bundle);
                AppsFlyerLib.getInstance().logEvent(context,"purchase_sev_" + thresh, null);
                // Stops once the old total already exceeds the next threshold. For example, with
                // thresholds 5, 10 and 20, an old total of 12 and a new total of 15, only the 5
                // threshold is sent, with value 3.
                if (idx + 1 < threshSize && oldLTV.compareTo(BigDecimal.valueOf(UpdateInfo.LTV_THRESHOLD[idx + 1].doubleValue())) > 0) {
                    break;
                }
            }
        }
    }

    /**
     * Tutorial completion：完成教程
     * */
    public synchronized void tutorialCompletionEvent(Context context){
        // Not gated on MFContext.IS_STAT, and sends nothing to Firebase.
        AppEventsLogger.newLogger(context, MFContext.FB_ID).logEvent("fb_mobile_tutorial_completion");

        AppsFlyerLib.getInstance().logEvent(context, "af_tutorial_completion", null);
    }

    /**
     * Ignores MFContext.IS_STAT; a null context or name drops the event on all three platforms.
     */
    public void logEvent(Context context, String eventName) {
        if (context != null && eventName != null) {
            AppEventsLogger.newLogger(context, MFContext.FB_ID).logEvent(eventName);
            AppsFlyerLib.getInstance().logEvent(context, eventName, null);
            mFirebaseAnalytics.logEvent(eventName, null);
        }
    }

    public void logEvent(Context context, String eventName, Bundle bundle) {
        if (context != null && eventName != null) {

            Map<String, Object> eventValue = null;
            if (bundle != null){
                eventValue = new HashMap<>();
                // Copies the Bundle entries into a map for AppsFlyer; a null bundle sends a null
                // map there and a null Bundle to the other two.
                for (String key : bundle.keySet()) {
                    eventValue.put(key,bundle.get(key));
                }
            }
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
            AppEventsLogger.newLogger(context, MFContext.FB_ID).logEvent(eventName, bundle);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }
}
