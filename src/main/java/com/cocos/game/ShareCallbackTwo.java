package com.cocos.game;

import com.dropbox.mfsdk.myinterface.ShareCallback;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Same fields as ShareCallbackOne under a different registration index, so its success, cancel and
 * failure handling is independent.
 */
class ShareCallbackTwo implements ShareCallback {
    final MFSDKHelper helper;
    final AppActivity activity;

    static {
        NativeRegistrar.registerNativesForClass(42, ShareCallbackTwo.class);
        Hidden0.special_clinit_42_40(ShareCallbackTwo.class);
    }

    ShareCallbackTwo(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public native void onSuccess();

    @Override
    public native void onCancel();

    @Override
    public native void onFailure(String message);
}
