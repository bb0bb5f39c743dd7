/*
 * Checks FBAppsflyer.payEvent against the AppsFlyer, Facebook and Firebase loggers, whose logged
 * events setUp clears and the tests read back. Statistics are switched on and the Firebase
 * instance injected before any call. The rates and LTV thresholds are static fields on UpdateInfo,
 * so tearDown puts the rates back to 100 and the thresholds to null for later tests.
 */
package com.dropbox.mfsdk.mfevent;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.appsflyer.AppsFlyerLib;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.entry.UpdateInfo;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

// The pay event's rules.
@RunWith(RobolectricTestRunner.class)
public class FBAppsflyerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MFContext.IS_STAT = true;
        FBAppsflyer.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        AppsFlyerLib.loggedEvents().clear();
        AppEventsLogger.loggedEvents().clear();
        FirebaseAnalytics.loggedEvents.clear();
    }

    @After
    public void tearDown() {
        UpdateInfo.afRate = UpdateInfo.fbRate = UpdateInfo.firebaseRate = 100;
        UpdateInfo.LTV_THRESHOLD = null;
    }

    @Test
    public void payEventIsScaledByEachRateAndSentOncePerProduct() {
        // With afRate 50 the 9.99 price is logged to AppsFlyer as 5.0. The Facebook rate stays
        // 100, so it gets 9.99 unchanged, and firebaseRate 0 sends nothing. The second call for
        // the same product adds no event anywhere.
        UpdateInfo.afRate = 50;
        UpdateInfo.firebaseRate = 0;
        FBAppsflyer.getInstance().payEvent(context, "gem_100", 9.99);
        FBAppsflyer.getInstance().payEvent(context, "gem_100", 9.99);

        assertEquals(1, AppsFlyerLib.loggedEvents().size());
        assertEquals("af_purchase", AppsFlyerLib.loggedEvents().get(0).name);
        assertEquals(5.0, AppsFlyerLib.loggedEvents().get(0).values.get("af_revenue"));
        assertEquals(1, AppEventsLogger.loggedEvents().size());
        assertEquals(9.99, AppEventsLogger.loggedEvents().get(0).valueToSum, 0);
        assertEquals(0, FirebaseAnalytics.loggedEvents.size());
    }

    @Test
    public void crossingLtvThresholdsLogsPurchaseSev() {
        // Purchases of 8 and then 5 reach 13, which crosses 10. The 40 purchase is logged under
        // purchase_sev_10 with its own amount, 40, and under purchase_sev_50 with the total, 53.
        // On AppsFlyer the threshold keeps its decimal in the name, which is the third AppsFlyer
        // event.
        UpdateInfo.LTV_THRESHOLD = new Double[]{10.0, 50.0};
        FBAppsflyer.getInstance().payEvent(context, "a", 8);
        FBAppsflyer.getInstance().payEvent(context, "b", 5);
        FBAppsflyer.getInstance().payEvent(context, "c", 40);

        List<String> sev = new ArrayList<>();
        for (Pair<String, Bundle> e : FirebaseAnalytics.loggedEvents) {
            if (e.first.startsWith("purchase_sev_")) sev.add(e.first + "=" + e.second.getDouble("value"));
        }
        assertEquals(List.of("purchase_sev_10=13.0", "purchase_sev_10=40.0", "purchase_sev_50=53.0"), sev);
        assertEquals("purchase_sev_10.0", AppsFlyerLib.loggedEvents().get(2).name);
    }
}
