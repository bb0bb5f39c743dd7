package com.cocos.game;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.dorvafen.adsdk.MFAds;
import com.dorvafen.cjqstw.R;

import java.lang.invoke.MethodHandles;

import jvmbridge.hidden.ClinitHelper;
import jvmbridge.NativeRegistrar;

public class MFADHelper {
    private final LevelPlayRewardedVideoListener rewardedVideoListener;
    private static final String tapjoyKey = "";
    private AppActivity mActivity;

    /**
     * Starts false, and no Java code in this class changes it.
     */
    private boolean rewardAdAvailable = false;

    /**
     * Static, so each new helper overwrites the value for every instance.
     */
    private static String key = "YOUR_AD_APP_KEY";

    static {
        NativeRegistrar.registerNativesForClass(11, MFADHelper.class);
        ClinitHelper.special_clinit_11_00(MFADHelper.class);
    }

    /**
     * activity must not be null, because getString is called on it at once.
     */
    public MFADHelper(final AppActivity activity) {
        this.mActivity = activity;
        // The key is read from resources before the listener is set up and initAds runs, so later
        // code sees the configured key, not the placeholder.
        key = mActivity.getString(R.string.mf_ad_key);
        // 初始化IronSource监听器


        rewardedVideoListener = new LevelPlayRewardedVideoListener() {

            // Binds the native implementations of this listener's callbacks.
            static {
                NativeRegistrar.registerNativesForClass(10, MethodHandles.lookup().lookupClass());
                ClinitHelper.special_clinit_10_80(MethodHandles.lookup().lookupClass());
            }

            @Override
            public native void onAdAvailable(AdInfo adInfo);

            @Override
            public native void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo);

            @Override
            public native void onAdOpened(AdInfo adInfo);

            @Override
            public native void onAdClosed(AdInfo adInfo);

            @Override
            public native void onAdRewarded(Placement placement, AdInfo adInfo);

            @Override
            public native void onAdUnavailable();

            @Override
            public native void onAdClicked(Placement placement, AdInfo adInfo);
        };

        // Registered before initAds is called, so the listener is already in place for callbacks
        // after initialisation.
        MFAds.setRewardedListener(rewardedVideoListener);

       initAds();
    }

    private native void initAds();

    // 显示广告
    public native void playAd();

    public native void onResume();

    public native void onPause();

    public native void onStart();

    public native void onStop();

    public native void onDestroy();

    private native void alert(String text);

}
