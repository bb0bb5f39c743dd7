// Stand-in for ironSource LevelPlay's IronSource: init succeeds, a rewarded video loads; showing an ad plays it with an impression.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static final String TAG = "IronSource";
    /** The one rewarded placement the stand-in serves. */
    private static final Placement PLACEMENT = new Placement("DefaultRewardedVideo", "Virtual Item", 1);
    /** What one impression earns, in USD, per ad unit (REWARDED_VIDEO, INTERSTITIAL, BANNER). */
    private static final double[] REVENUE = {0.008, 0.004, 0.0005};

    private static final Set<AD_UNIT> units = EnumSet.noneOf(AD_UNIT.class);
    private static final List<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();
    private static LevelPlayRewardedVideoListener rewardedListener;
    private static LevelPlayInterstitialListener interstitialListener;
    private static boolean rewardedAvailable;
    private static boolean interstitialReady;
    private static double lifetimeRevenue;

    /** No ad units means all of them, as with the real SDK. */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (appKey == null || appKey.isEmpty()) {
            Log.e(TAG, "init failed: no app key");
            return;
        }
        List<AD_UNIT> list = Arrays.asList(adUnits.length == 0 ? AD_UNIT.values() : adUnits);
        units.addAll(list);
        Log.i(TAG, "init " + appKey + " for " + list + " in " + activity.getPackageName());
        if (list.contains(AD_UNIT.REWARDED_VIDEO)) {
            // The video becomes available on the next main-looper turn with no network request;
            // the real SDK loads ads from its networks and can report none available.
            post(IronSource::rewardedVideoLoaded);
        }
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    public static Placement getRewardedVideoPlacementInfo(String placementName) {
        return PLACEMENT.getPlacementName().equals(placementName) ? PLACEMENT : null;
    }

    public static void showRewardedVideo() {
        post(() -> {
            LevelPlayRewardedVideoListener l = rewardedListener;
            AdInfo info = new AdInfo();
            if (!rewardedAvailable) {
                if (l != null) l.onAdShowFailed(new IronSourceError(509, "Show Fail - No ads to show"), info);
                return;
            }
            rewardedAvailable = false;
            if (l != null) {
                l.onAdUnavailable();
                l.onAdOpened(info);
            }
            impression(AD_UNIT.REWARDED_VIDEO);
            if (l != null) {
                l.onAdRewarded(PLACEMENT, info);
                l.onAdClosed(info);
            }
            // The next video loads at once.
            rewardedVideoLoaded();
        });
    }

    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = units.contains(AD_UNIT.INTERSTITIAL);
            LevelPlayInterstitialListener l = interstitialListener;
            if (l == null) return;
            if (interstitialReady) {
                l.onAdReady(new AdInfo());
            } else {
                l.onAdLoadFailed(new IronSourceError(510, "Load Fail - interstitial not initialized"));
            }
        });
    }

    public static void showInterstitial() {
        post(() -> {
            LevelPlayInterstitialListener l = interstitialListener;
            AdInfo info = new AdInfo();
            if (!interstitialReady) {
                if (l != null) l.onAdShowFailed(new IronSourceError(509, "Show Fail - No ads to show"), info);
                return;
            }
            interstitialReady = false;
            if (l != null) {
                l.onAdOpened(info);
                l.onAdShowSucceeded(info);
            }
            impression(AD_UNIT.INTERSTITIAL);
            if (l != null) l.onAdClosed(info);
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        post(() -> {
            if (banner.isDestroyed()) return;
            LevelPlayBannerListener l = banner.listener();
            if (!units.contains(AD_UNIT.BANNER)) {
                if (l != null) l.onAdLoadFailed(new IronSourceError(510, "Load Fail - banner not initialized"));
                return;
            }
            // Fills at once here with no request; a real banner fetches an ad and can fail with no
            // fill.
            banner.showAd();
            if (l != null) l.onAdLoaded(new AdInfo());
            impression(AD_UNIT.BANNER);
        });
    }

    /** A null banner (none created) is ignored. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) banner.destroy();
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    private static void rewardedVideoLoaded() {
        rewardedAvailable = true;
        if (rewardedListener != null) rewardedListener.onAdAvailable(new AdInfo());
    }

    private static void impression(AD_UNIT unit) {
        // Fixed per ad unit in this stub; the real SDK reports each impression's own revenue, so
        // values vary.
        double revenue = REVENUE[unit.ordinal()];
        lifetimeRevenue += revenue;
        JSONObject json = new JSONObject();
        try {
            // adNetwork is always the same here; the real SDK names whichever mediated network
            // served the ad.
            json.put("adUnit", unit.name().toLowerCase(Locale.ROOT)).put("adNetwork", "ironSource").put("precision", "ESTIMATED")
                    .put("revenue", revenue).put("lifetimeRevenue", lifetimeRevenue);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ImpressionData data = new ImpressionData(json);
        Log.i(TAG, "impression " + data);
        for (ImpressionDataListener l : impressionListeners) {
            l.onImpressionSuccess(data);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
