/*
 * Checks AdRevenueEvent.logAdImpressionRevenueEvent against the events FirebaseAnalytics records.
 * Each impression logs ad_impression with its revenue, and the revenues are summed in the
 * ad_impression shared preferences until the sum reaches the manifest's threshold. At that point a
 * Total_Ads_Revenue_001 event carrying the sum is logged and the stored sum returns to zero.
 * Firebase must have been started through FirebaseInitProvider, and the impression must carry both
 * revenue fields.
 */
package com.dorvafen.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.provider.FirebaseInitProvider;
import com.ironsource.mediationsdk.impressionData.ImpressionData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRevenueEventTest {
    /**
     * A static list shared by every test, so setUp clears it.
     */
    private final List<Pair<String, Bundle>> events = FirebaseAnalytics.loggedEvents;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        events.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ImpressionData impression(double revenue) throws Exception {
        return new ImpressionData(new JSONObject().put("adUnit", "interstitial").put("adNetwork", "net")
                .put("revenue", revenue).put("lifetimeRevenue", revenue));
    }

    /**
     * The running sum is stored as a string, for example "0.004" after the first impression.
     */
    private String cachedSum() {
        return activity.getSharedPreferences("ad_impression", Context.MODE_PRIVATE).getString("TaichiTroasCache", null);
    }

    @Test
    public void smallRevenuesAreSummedUntilTheManifestThresholdIsReached() throws Exception {
        // Starting the provider is what lets events through; the second test shows nothing is
        // logged without it.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);

        AdRevenueEvent.logAdImpressionRevenueEvent(activity, impression(0.004));
        assertEquals(1, events.size());
        assertEquals("ad_impression", events.get(0).first);
        assertEquals(0.004, events.get(0).second.getDouble("value"), 0);
        assertEquals("0.004", cachedSum());

        // 0.004 + 0.006 reaches the threshold of 0.01 exactly.
        AdRevenueEvent.logAdImpressionRevenueEvent(activity, impression(0.006));
        // Three events now: the two ad_impression events and the total at index 2.
        assertEquals(3, events.size());
        assertEquals("Total_Ads_Revenue_001", events.get(2).first);
        assertEquals(0.01, events.get(2).second.getDouble("value"), 0);
        // Reaching the threshold resets the stored sum to 0.0, with no remainder carried over.
        assertEquals("0.0", cachedSum());

        // A plain number in the manifest is kept as a Float.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putFloat("high_revenue_threshold", 0.005f);
        // With the threshold now 0.005, one 0.006 impression reaches it, so the total follows its
        // ad_impression at index 4.
        AdRevenueEvent.logAdImpressionRevenueEvent(activity, impression(0.006));
        assertEquals("Total_Ads_Revenue_001", events.get(4).first);
    }

    @Test
    public void nothingIsSentBeforeFirebaseStartsOrWithoutBothRevenues() throws Exception {
        // Logged before Firebase starts, so it is dropped and not held back until later.
        AdRevenueEvent.logAdImpressionRevenueEvent(activity, impression(0.02));
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // A null impression and one without lifetimeRevenue are both skipped, even with Firebase
        // started.
        AdRevenueEvent.logAdImpressionRevenueEvent(activity, null);
        AdRevenueEvent.logAdImpressionRevenueEvent(activity,
                new ImpressionData(new JSONObject().put("revenue", 0.02)));

        assertTrue(events.isEmpty());
    }
}
