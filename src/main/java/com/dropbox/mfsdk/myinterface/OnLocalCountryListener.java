/*
 * A result holds either a CountryInfo or a failure message; the two come through separate methods.
 */
package com.dropbox.mfsdk.myinterface;

import com.dropbox.mfsdk.entry.CountryInfo;

/**
 * Local country lookup result.
 */
public interface OnLocalCountryListener {
    void onSuccess(CountryInfo countryInfo);

    void onFailure(String message);
}
