package com.cocos.game;

import com.dropbox.mfsdk.entry.CountryInfo;
import com.dropbox.mfsdk.myinterface.OnLocalCountryListener;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Country lookup result. onSuccess gets a CountryInfo and onFailure gets a message string, both
 * bound at class initialization.
 */
class LocalCountryListener implements OnLocalCountryListener {
    final MFSDKHelper helper;

    static {
        NativeRegistrar.registerNativesForClass(18, LocalCountryListener.class);
        Hidden0.special_clinit_18_30(LocalCountryListener.class);
    }

    LocalCountryListener(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public native void onSuccess(CountryInfo countryInfo);

    @Override
    public native void onFailure(String message);
}
