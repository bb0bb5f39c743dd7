package com.cocos.game;

import com.dropbox.mfsdk.myinterface.ShareCallback;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Share callback holding only the helper, unlike the One to Four variants, which also keep the
 * activity.
 */
class ShareCallbackFive implements ShareCallback {
    final MFSDKHelper helper;

    static {
        NativeRegistrar.registerNativesForClass(14, ShareCallbackFive.class);
        Hidden0.special_clinit_14_40(ShareCallbackFive.class);
    }

    ShareCallbackFive(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public native void onSuccess();

    @Override
    public native void onCancel();

    @Override
    public native void onFailure(String message);
}
