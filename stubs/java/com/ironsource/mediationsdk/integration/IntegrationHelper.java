// Stand-in for ironSource's IntegrationHelper: logs the integration check (the stand-in has no adapters).
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        // Only logs this line; ironSource's helper checks the integration of each network adapter.
        Log.i("IntegrationHelper", "ironSource stand-in for " + activity.getPackageName()
                + ": no network adapters, ads come from the stand-in");
    }
}
