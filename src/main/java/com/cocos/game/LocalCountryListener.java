package com.cocos.game;

import com.dropbox.mfsdk.entry.CountryInfo;
import com.dropbox.mfsdk.myinterface.OnLocalCountryListener;

/**
 * Country lookup result. onSuccess gets a CountryInfo and onFailure gets a message string; the
 * game gets either.
 */
class LocalCountryListener implements OnLocalCountryListener {
    final MFSDKHelper helper;

    LocalCountryListener(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(CountryInfo countryInfo) {
        MFSDKHelper.sendResult("localCountry", 0, "success", countryInfo);
    }

    @Override
    public void onFailure(String message) {
        MFSDKHelper.sendResult("localCountry", 1, message, null);
    }
}
