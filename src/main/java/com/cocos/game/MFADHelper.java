/*
 * Runs the rewarded-video ads for one activity through MFAds. The constructor first reads the app
 * key and builds the listener, then registers it and finally starts initialisation. The listener
 * keeps the availability flag that playAd checks. Each outcome reaches the game through
 * MFSDKHelper.sendResult under "playAd", and the activity's lifecycle events are passed on to
 * MFAds.
 */
package com.cocos.game;

import android.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.base.ApiService;
import com.dropbox.mfsdk.utils.SDKLogger;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.dorvafen.adsdk.MFAds;
import com.dorvafen.cjqstw.R;

public class MFADHelper {
    private final LevelPlayRewardedVideoListener rewardedVideoListener;
    /**
     * Passed to MFAds.init together with the app key.
     */
    private static final String tapjoyKey = "";
    private AppActivity mActivity;

    /**
     * Starts false; the rewarded listener keeps it up to date.
     */
    private boolean rewardAdAvailable = false;

    /**
     * Static, so every new helper overwrites it from the string resource and all instances share
     * the last value.
     */
    private static String key = "YOUR_AD_APP_KEY";

    public MFADHelper(final AppActivity activity) {
        this.mActivity = activity;
        // This must be set before initAds runs at the end of the constructor, since init reads it.
        key = mActivity.getString(R.string.mf_ad_key);
        // 初始化IronSource监听器


        rewardedVideoListener = new LevelPlayRewardedVideoListener() {
            // The rewarded video's outcome reaches the game as "playAd": code 0 with "rewarded" (and
            // the reward) or "closed", else the failure. Its start and completion go to the
            // statistics.
            @Override
            public void onAdAvailable(AdInfo adInfo) {
                rewardAdAvailable = true;
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                MFSDKHelper.sendResult("playAd", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage(), null);
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                ApiService.adStartEvent(mActivity, "ironsource", "rewarded_video");
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                MFSDKHelper.sendResult("playAd", 0, "closed", null);
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                ApiService.adCompleteEvent(mActivity, "ironsource", "rewarded_video");
                // Passing true makes fastjson keep insertion order, so "name" comes before
                // "amount" in the payload.
                JSONObject reward = new JSONObject(true);
                reward.put("name", placement.getRewardName());
                reward.put("amount", placement.getRewardAmount());
                // This result is separate from the "closed" one that onAdClosed sends, so one
                // watched ad can give the game two playAd results.
                MFSDKHelper.sendResult("playAd", 0, "rewarded", reward);
            }

            @Override
            public void onAdUnavailable() {
                rewardAdAvailable = false;
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                SDKLogger.i("MFADHelper", "rewarded video clicked");
            }
        };

        // The listener is registered before initAds, so it is in place when initialisation begins.
        MFAds.setRewardedListener(rewardedVideoListener);

       initAds();
    }

    private void initAds() {
        MFAds.init(mActivity, key, tapjoyKey, IronSource.AD_UNIT.REWARDED_VIDEO);
    }

    // 显示广告
    public void playAd() {
        // When no ad is ready, the user sees an alert and the game gets code 1 with the same
        // localized message.
        if (rewardAdAvailable) {
            MFAds.showRewarded();
            return;
        }
        String message = mActivity.getString(R.string.mf_ad_not_ready);
        alert(message);
        MFSDKHelper.sendResult("playAd", 1, message, null);
    }

    /**
     * Each of these methods forwards the matching activity lifecycle event to MFAds with the
     * stored activity.
     */
    public void onResume() {
        MFAds.onResume(mActivity);
    }

    public void onPause() {
        MFAds.onPause(mActivity);
    }

    public void onStart() {
        MFAds.onStart(mActivity);
    }

    public void onStop() {
        MFAds.onStop(mActivity);
    }

    public void onDestroy() {
        MFAds.onDestroy(mActivity);
    }

    private void alert(String text) {
        // The dialog is posted through runOnUiThread, so it is built on the UI thread whatever
        // thread called playAd.
        mActivity.runOnUiThread(new AlertRunnable(this, mActivity, text));
    }

    /**
     * Carries the helper, activity and text into a Runnable that shows text in an alert; all three
     * are fixed at construction.
     */
    static class AlertRunnable implements Runnable {

        final MFADHelper helper;
        final AppActivity activity;
        final String text;

        AlertRunnable(MFADHelper helper, AppActivity activity, String text) {
            this.helper = helper;
            this.activity = activity;
            this.text = text;
        }

        @Override
        public void run() {
            // The OK button has a null listener, so pressing it only dismisses the dialog.
            new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
