package com.cocos.game;

import com.dropbox.mfsdk.base.MF;

import java.util.Map;

/**
 * onSuccess receives the price map keyed by string. onField receives the Throwable when the
 * request fails. The game gets the prices or the failure.
 */
class SkuPriceInfoCallback implements MF.OnSkuPriceInfoCallback {
    final MFSDKHelper helper;

    SkuPriceInfoCallback(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(Map<String, String> priceInfo) {
        MFSDKHelper.sendResult("priceInfo", 0, "success", priceInfo);
    }

    @Override
    public void onField(Throwable throwable) {
        MFSDKHelper.sendResult("priceInfo", 1, throwable.getMessage(), null);
    }
}
