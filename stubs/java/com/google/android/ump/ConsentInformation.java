// Stand-in for UMP's ConsentInformation: updates succeed when the device is online, no form needed; a test device in the EEA debug geography gets privacy options.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConsentInformation {

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, REQUIRED, NOT_REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private PrivacyOptionsRequirementStatus privacyOptions = PrivacyOptionsRequirementStatus.UNKNOWN;
    private boolean canRequestAds;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        ConsentDebugSettings debug = parameters.debugSettings;
        // Any listed test device id counts here; UMP applies the debug geography only when a
        // listed id matches this device's hashed id.
        boolean eea = debug != null && !debug.testDeviceHashedIds.isEmpty()
                && debug.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            UserMessagingPlatform.post(() -> onFailure.onConsentInfoUpdateFailure(new FormError(2, "No network")));
            return;
        }
        UserMessagingPlatform.post(() -> {
            privacyOptions = eea ? PrivacyOptionsRequirementStatus.REQUIRED
                    : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            canRequestAds = true;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    /** Forgets the stored consent until the next update. */
    public void reset() {
        privacyOptions = PrivacyOptionsRequirementStatus.UNKNOWN;
        canRequestAds = false;
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyOptions;
    }
}
