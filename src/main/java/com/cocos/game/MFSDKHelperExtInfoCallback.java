package com.cocos.game;

import com.dropbox.mfsdk.base.MF;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Receives ext info for the helper. The helper field is public and final, fixed at construction.
 */
public final class MFSDKHelperExtInfoCallback implements MF.OnExtInfoCallback {
    public final MFSDKHelper helper;

    static {
        NativeRegistrar.registerNativesForClass(12, MFSDKHelperExtInfoCallback.class);
        Hidden0.special_clinit_12_20(MFSDKHelperExtInfoCallback.class);
    }

    public MFSDKHelperExtInfoCallback(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public final native void onGetExtInfoSuccess(String extInfo);
}
