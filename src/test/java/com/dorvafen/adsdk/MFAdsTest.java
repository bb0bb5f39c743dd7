/*
 * Checks MFAds's offer wall and consent gathering through their callbacks. init connects the offer
 * wall and requests its content. OfferWallRecorder writes each TJPlacementListener call into
 * heard, so the order of callbacks is compared as a list. gatherConsent answers through a callback
 * saying whether ads may be requested and whether a privacy options form can be opened. Results
 * arrive through the main looper, so each step idles it before checking.
 */
package com.dorvafen.adsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.ironsource.mediationsdk.IronSource;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// MFAds's offer wall and consent (the rewarded video through the game: AppActivityTest).
@RunWith(RobolectricTestRunner.class)
public class MFAdsTest {
    /**
     * Filled by OfferWallRecorder in call order. Failures are recorded too, so an unexpected one
     * shows up in the compared list.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void offerWallIsReadyAfterConnectAndRequestedAgainAfterDismissal() {
        MFAds.setOffWallListener(new OfferWallRecorder());
        MFAds.init(activity, "app-key", "tapjoy-key", IronSource.AD_UNIT.REWARDED_VIDEO);
        // Idling runs the connect and the content request, which ends in the first ready.
        shadowOf(getMainLooper()).idle();

        assertTrue(MFAds.showOfferWall());
        shadowOf(getMainLooper()).idle();

        // After the reward and the dismissal the wall is requested again, so a second ready
        // follows and the next show succeeds.
        assertEquals(Arrays.asList("ready", "show", "reward offerwall_reward x1", "dismiss", "ready"), heard);
        assertTrue(MFAds.showOfferWall());
    }

    @Test
    public void consentOffersPrivacyOptionsOnlyForATestDeviceAndAnswersOffline() {
        // The one-element array lets the lambda hand its result out.
        boolean[][] result = new boolean[1][];
        // With a test device hash the privacy options form can be opened; with null it cannot. Ads
        // may be requested in both cases.
        MFAds.gatherConsent(activity, "TEST-DEVICE-HASH", (canRequestAds, canOpenForm) ->
                result[0] = new boolean[]{canRequestAds, canOpenForm});
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(new boolean[]{true, true}, result[0]);

        MFAds.gatherConsent(activity, null, (canRequestAds, canOpenForm) ->
                result[0] = new boolean[]{canRequestAds, canOpenForm});
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(new boolean[]{true, false}, result[0]);

        // Offline the update fails; the caller still hears the consent given before.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Cleared so that a missing callback fails the check instead of passing on the old value.
        result[0] = null;
        MFAds.gatherConsent(activity, null, (canRequestAds, canOpenForm) ->
                result[0] = new boolean[]{canRequestAds, canOpenForm});
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(new boolean[]{true, false}, result[0]);
    }

    /**
     * Callbacks that change nothing the test looks at are left empty and never reach heard.
     */
    private class OfferWallRecorder implements TJPlacementListener {
        @Override public void onRequestSuccess(TJPlacement placement) { }
        @Override public void onRequestFailure(TJPlacement placement, TJError error) { heard.add("failed " + error.message); }
        @Override public void onContentReady(TJPlacement placement) { heard.add("ready"); }
        @Override public void onContentShow(TJPlacement placement) { heard.add("show"); }
        @Override public void onContentDismiss(TJPlacement placement) { heard.add("dismiss"); }
        @Override public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) { }
        @Override public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
            heard.add("reward " + itemId + " x" + quantity);
        }
        @Override public void onClick(TJPlacement placement) { }
    }
}
