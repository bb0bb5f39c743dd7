package com.cocos.game;

import com.dropbox.mfsdk.base.MF;

import java.util.Map;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * onSuccess receives the price map keyed by string. onField receives the Throwable when the
 * request fails.
 */
class SkuPriceInfoCallback implements MF.OnSkuPriceInfoCallback {
    final MFSDKHelper helper;

    static {
        NativeRegistrar.registerNativesForClass(38, SkuPriceInfoCallback.class);
        Hidden0.special_clinit_38_30(SkuPriceInfoCallback.class);
    }

    SkuPriceInfoCallback(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public native void onSuccess(Map<String, String> priceInfo);

    @Override
    public native void onField(Throwable throwable);
}
