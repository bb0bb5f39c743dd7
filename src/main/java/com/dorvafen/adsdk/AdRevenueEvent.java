/*
 * Sends each ironSource impression to Firebase Analytics as an ad_impression event carrying its
 * revenue in USD. When the app manifest defines high_revenue_threshold, it also adds each
 * impression's revenue to a running total kept in SharedPreferences. Once the total reaches the
 * threshold, it logs Total_Ads_Revenue_001 with the total and resets it. Nothing is logged unless
 * a Firebase app is already initialized and the impression and both of its revenue values are
 * non-null.
 */
package com.dorvafen.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.impressionData.ImpressionData;

import java.math.BigDecimal;

public class AdRevenueEvent {

    private static final String TAG = "AdRevenueEvent";
    private static final String AD_IMPRESSION = "ad_impression";
    private static final String TAICHI_TROAS_CACHE = "TaichiTroasCache";
    /**
     * Starts at 0.01 and is replaced by the manifest value on each impression that has one;
     * because it is static, the last parsed value is kept.
     */
    private static double highRevenueThreshold = 0.01;

    public static void logAdImpressionRevenueEvent(Context context, ImpressionData impressionData) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            Log.e(TAG, "Firebase must initialize first.");
            return;
        }

        if(impressionData == null){
            Log.e(TAG, "impressionData ====> null");
            return;
        }

        if (impressionData.getRevenue() == null || impressionData.getLifetimeRevenue() == null) {
            Log.e(TAG, "Revenue ====> null");
            return;
        }

        Bundle params = new Bundle();
        params.putString("ad_platform", "ironSource");
        params.putString("ad_source", impressionData.getAdNetwork());
        params.putString("ad_format", impressionData.getAdUnit());
        params.putString("ad_unit_name", impressionData.getAdUnit());
        params.putDouble("value", impressionData.getRevenue());
        params.putString("precisionType", impressionData.getPrecision());
        params.putString("currency", "USD");
        FirebaseAnalytics.getInstance(context).logEvent(AD_IMPRESSION, params);

        // The context must be an Activity for this cast to succeed; the meta-data is read once for
        // the check and again for the parse.
        if (getMetaData((Activity) context, "high_revenue_threshold") != null) {
            highRevenueThreshold = Double.parseDouble(getMetaData((Activity) context, "high_revenue_threshold"));
            Log.d(TAG, "HighRevenueThreshold:" + highRevenueThreshold);
            SharedPreferences sharedPreferences = context.getSharedPreferences(AD_IMPRESSION, Context.MODE_PRIVATE);
            // The total is stored as text so BigDecimal can rebuild it exactly, and it defaults to
            // "0.0" before anything is stored.
            BigDecimal TaichiTroasCache = new BigDecimal(sharedPreferences.getString(TAICHI_TROAS_CACHE, "0.0"));
            // For example, revenue 0.004 plus a stored 0.007 gives 0.011, which reaches 0.01 and
            // is reported; a stored 0.003 instead gives 0.007, which is saved for the next
            // impression.
            double totalAdsRevenue = BigDecimal.valueOf(impressionData.getRevenue()).add(TaichiTroasCache).doubleValue();
            if (totalAdsRevenue >= highRevenueThreshold) {
                Bundle params1 = new Bundle();
                params1.putDouble("value", totalAdsRevenue);
                params1.putString("currency", "USD");
                FirebaseAnalytics.getInstance(context).logEvent("Total_Ads_Revenue_001", params1);
                // The total goes back to zero after it is reported, so the next sum starts over.
                sharedPreferences.edit().putString(TAICHI_TROAS_CACHE, "0.0").apply();
            } else {
                sharedPreferences.edit().putString(TAICHI_TROAS_CACHE, String.valueOf(totalAdsRevenue)).apply();
            }
        }
    }

    /**
     * Returns null when the app has no meta-data bundle or the key is absent, and an empty string
     * when the package lookup throws. A plain number in the manifest, stored as a Float, comes
     * back as its text.
     */
    private static String getMetaData(Activity activityContext, String metaDataKey) {
        try {
            ApplicationInfo ai = activityContext.getPackageManager().getApplicationInfo(activityContext.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(metaDataKey);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString(), e);
        }
        return "";
    }

}
