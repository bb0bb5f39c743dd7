package com.cocos.game;

import com.dropbox.mfsdk.myinterface.ShareCallback;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Same fields as ShareCallbackOne and Two. The distinct registration index binds its own native
 * onSuccess, onCancel and onFailure.
 */
class ShareCallbackThree implements ShareCallback {
    final MFSDKHelper helper;
    final AppActivity activity;

    static {
        NativeRegistrar.registerNativesForClass(43, ShareCallbackThree.class);
        Hidden0.special_clinit_43_40(ShareCallbackThree.class);
    }

    ShareCallbackThree(MFSDKHelper helper, AppActivity activity) {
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
