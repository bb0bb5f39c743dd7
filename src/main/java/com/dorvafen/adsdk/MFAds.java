package com.dorvafen.adsdk;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Static entry point over ironSource LevelPlay, the Tapjoy offer wall and UMP consent. All state
 * is static, so one banner, one placement and one consent record are held at a time.
 */
public class MFAds {

    private static final String TAG = "MFAds";
    /**
     * tapjoy simple reconnect
     */
    private static Timer timer;
    /**
     * Both the Tapjoy reconnect and the offer-wall retry schedule on the same timer, and each new
     * task replaces the one held here.
     */
    private static TimerTask timerTask;

    private static TJPlacement tjPlacement;
    private static TJPlacementListener tjPlacementListener;
    private static IronSourceBannerLayout bannerLayout;

    /**
     * Set only by gatherConsent, so isPrivacyOptionsRequired needs that call to have run first.
     */
    private static ConsentInformation consentInformation;

    /**
     * Helper method to determine if the privacy options form is required.
     */
    private static boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * An interface for listening to the user's consent form response.
     */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(boolean canRequestAds,boolean canOpenPrivacyOptionsForm);
    }

    /**
     * Requests a consent update, then shows the form if UMP says it is required. If the update
     * request fails, a warning is logged and the listener gets the consent state stored before.
     */
    public static void gatherConsent(Activity activity, String testDeviceHashedId, OnConsentGatheringCompleteListener listener) {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        ConsentRequestParameters consentRequestParameters;
        // Check if a Hashed ID is used to create debug settings.
        if (testDeviceHashedId != null && !testDeviceHashedId.isEmpty()) {
            // For testing, force the EEA debug geography.
            consentInformation.reset();
            // Because reset() above clears stored consent, every call with a test device id asks
            // for consent again.
            ConsentDebugSettings debugSettings =
                    new ConsentDebugSettings.Builder(activity)
                            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                            .addTestDeviceHashedId(testDeviceHashedId)
                            .build();
            consentRequestParameters = new ConsentRequestParameters.Builder()
                            .setConsentDebugSettings(debugSettings)
                            .build();
        } else {
            consentRequestParameters = new ConsentRequestParameters.Builder().build();
        }
        ConsentInformation.OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener = ()->
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, loadAndShowError -> {
                    // A form load or show error is only logged, and the listener still gets the
                    // current consent state.
                    if (loadAndShowError != null) {
                        Log.w(TAG, String.format("%s: %s",
                                loadAndShowError.getErrorCode(),
                                loadAndShowError.getMessage()));
                    }
                    listener.consentGatheringComplete(consentInformation.canRequestAds(), isPrivacyOptionsRequired());
                });

        ConsentInformation.OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener = (requestConsentError)-> {
            Log.w(TAG, String.format("%s: %s",
                    requestConsentError.getErrorCode(),
                    requestConsentError.getMessage()));
            // Consent gathering failed; the caller still gets an answer.
            listener.consentGatheringComplete(consentInformation.canRequestAds(), isPrivacyOptionsRequired());
        };
        consentInformation.requestConsentInfoUpdate(activity,
                consentRequestParameters,
                onConsentInfoUpdateSuccessListener,
                onConsentInfoUpdateFailureListener);
    }

    /**
     * Errors are only logged, and the caller gets no result back.
     */
    public static void showPrivacyOptionsForm(Activity activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(
                activity,
                formError -> {
                    if (formError != null) {
                        Log.w(TAG, String.format("%s: %s",
                                formError.getErrorCode(),
                                formError.getMessage()));
                    }
                }
        );
    }

    /**
     * An empty Tapjoy key makes initAds skip the offer wall.
     */
    public static void init(Activity activity, String appKey, IronSource.AD_UNIT... adUnits) {
        init(activity, appKey, "", adUnits);
    }

    /**
     * Init IronSource Ads SDK and, if a Tapjoy key is given, the Tapjoy offer wall
     *
     * @param activity
     * @param appKey
     * @param tapjoyKey
     * @param adUnits
     */
    public static void init(Activity activity, String appKey, String tapjoyKey, IronSource.AD_UNIT... adUnits) {
        initAds(activity, appKey, tapjoyKey, adUnits);
    }

    /**
     * init For Ironsource
     *
     * @param activity
     * @param appKey
     * @param sdkKey
     * @param adUnits
     */
    private static void initAds(Activity activity, String appKey, String sdkKey, IronSource.AD_UNIT... adUnits) {
        IronSource.init(activity, appKey, adUnits);
        // A null or empty key leaves Tapjoy unconnected, so showOfferWall keeps returning false.
        if (sdkKey != null && !sdkKey.isEmpty()) {
            initOfferWall(activity, sdkKey);
        }
        IntegrationHelper.validateIntegration(activity);
        // The retry tasks below run on this timer's background thread.
        timer = new Timer();
        // Every impression is reported with the activity given to init. AdRevenueEvent casts that
        // context to Activity to read its meta-data.
        IronSource.addImpressionDataListener(new ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                AdRevenueEvent.logAdImpressionRevenueEvent(activity, impressionData);
            }
        });
    }

    /**
     * init OfferWall Ad Network
     *
     * @param activity
     * @param sdkKey
     */
    private static void initOfferWall(final Activity activity, final String sdkKey) {
        Tapjoy.setDebugEnabled(true);
        Tapjoy.connect(activity, sdkKey, new Hashtable(), new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                loadOfferWall();
            }

            @Override
            public void onConnectFailure(int errorCode, String errorMessage) {
                Log.w(TAG, "Tapjoy connect failure, reconnect..." + errorMessage);
                // Each failed connect schedules one more attempt, with no upper limit on retries.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        initOfferWall(activity, sdkKey);
                    }
                };
                // 10 * 1000 ms = 10 s before reconnecting.
                timer.schedule(timerTask, 10 * 1000);
            }
        });
    }

    private static void loadOfferWall() {
        // Each callback is forwarded to tjPlacementListener when one is set, so the listener can
        // be set before or after loading.
        tjPlacement = Tapjoy.getPlacement("offerwall", new TJPlacementListener() {

            @Override
            public void onRequestSuccess(TJPlacement placement) {
                if (tjPlacementListener != null) {
                    tjPlacementListener.onRequestSuccess(placement);
                }
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                if (tjPlacementListener != null) {
                    tjPlacementListener.onRequestFailure(placement, error);
                }
                // After each failed request, one more request is scheduled, with no upper limit on
                // retries.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        placement.requestContent();
                    }
                };
                // 30 * 1000 ms = 30 s before requesting again.
                timer.schedule(timerTask, 30 * 1000);
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                if (tjPlacementListener != null) {
                    tjPlacementListener.onContentReady(placement);
                }
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                if (tjPlacementListener != null) {
                    tjPlacementListener.onContentShow(placement);
                }
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                if (tjPlacementListener != null) {
                    tjPlacementListener.onContentDismiss(placement);
                }
                // Requests fresh content after dismissal so the next showOfferWall call can find
                // content ready.
                placement.requestContent();
            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                if (tjPlacementListener != null) {
                    tjPlacementListener.onPurchaseRequest(placement, request, productId);
                }
            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                if (tjPlacementListener != null) {
                    tjPlacementListener.onRewardRequest(placement, request, itemId, quantity);
                }
            }

            @Override
            public void onClick(TJPlacement placement) {
                if (tjPlacementListener != null) {
                    tjPlacementListener.onClick(placement);
                }
            }
        });

        tjPlacement.requestContent();
    }

    /**
     * Set IronSource Rewarded Listener
     *
     * @param IronSourceListener
     * @description consume the Reward Item Ex:Credit, Health Point or Props
     */
    public static void setRewardedListener(LevelPlayRewardedVideoListener IronSourceListener) {
        IronSource.setLevelPlayRewardedVideoListener(IronSourceListener);
    }

    public static boolean isRewardedVideoAvailable() {
        return IronSource.isRewardedVideoAvailable();
    }

    public static void setInterstitialListener(LevelPlayInterstitialListener listener){
        IronSource.setLevelPlayInterstitialListener(listener);
    }

    /**
     * Holds only one listener, and each call replaces the previous one.
     */
    public static void setOffWallListener(TJPlacementListener listener){
        tjPlacementListener = listener;
    }

    /**
     * @description request a Interstitial from Ironsource AD Network
     *
     */
    public static void loadInterstitial() {
        IronSource.loadInterstitial();
    }

    /**
     * Tapjoy is told about start and stop, and ironSource about resume and pause.
     */
    public static void onStart(Activity activity) {
        Tapjoy.onActivityStart(activity);
    }

    public static void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public static void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    public static void onStop(Activity activity) {
        Tapjoy.onActivityStop(activity);
    }

    public static void onDestroy(Activity activity) {
        // Only the most recently created banner is destroyed.
        IronSource.destroyBanner(bannerLayout);
    }

    /**
     * @description show a Reward From Ironsource AD Network
     */
    public static void showRewarded() {
        IronSource.showRewardedVideo();
    }

    /**
     * @description show a Interstitial From Ironsource AD Network
     */
    public static void showInterstitial() {
        IronSource.showInterstitial();
    }

    public static boolean showOfferWall() {
        // Returns false until Tapjoy has connected and content has loaded, so callers can try
        // again later.
        if (tjPlacement != null && tjPlacement.isContentReady()) {
            tjPlacement.showContent();
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * Create and load banner.
     * banner size - ISBannerSize.BANNER
     *
     * @param   activity    Activity object
     * @param   container   ViewGroup object where will the banner be located.
     * @param   bannerListener  LevelPlayBannerListener object
     *
     * @return  A Banner object
     */
    public static IronSourceBannerLayout createAndLoadBanner(Activity activity, ViewGroup container, LevelPlayBannerListener bannerListener){
        //Keep the default banner size.
        ISBannerSize bannerSize = ISBannerSize.BANNER;
        //Use adaptive banner size.
        bannerSize.setAdaptive(true);

        // ISBannerSize.BANNER is a shared static instance, so setAdaptive(true) stays set for
        // every later use of it.
        return createAndLoadBanner(activity, container, bannerSize, bannerListener);
    }


    /**
     *
     * Create and load banner.
     * banner size - ISBannerSize, you can Specify different or same banner size if you want
     *
     * @param   activity    Activity object
     * @param   container   ViewGroup where will the banner be located.
     * @param   bannerSize  By specifying different of ISBannerSize you can specify the size of the banner
     * @param   bannerListener  LevelPlayBannerListener object
     *
     * @return  A Banner object
     */
    public static IronSourceBannerLayout createAndLoadBanner(Activity activity, ViewGroup container, ISBannerSize bannerSize, LevelPlayBannerListener bannerListener){
        // Kept in a static field so onDestroy can destroy it, and a second call replaces the
        // reference.
        bannerLayout = IronSource.createBanner(activity, bannerSize);

        //Add the banner to your viewGroup
        ViewGroup.LayoutParams bannerLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        container.addView(bannerLayout, bannerLayoutParams);
        // The listener is set before loadBanner so that load callbacks reach it.
        bannerLayout.setLevelPlayBannerListener(bannerListener);
        IronSource.loadBanner(bannerLayout);
        return bannerLayout;
    }

    private static String getPlacementName() {
        Placement placement = IronSource.getRewardedVideoPlacementInfo("placementName");
        return null == placement ? null : placement.getPlacementName();
    }

}
