package com.cocos.game;

import com.dropbox.mfsdk.myinterface.ShareCallback;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * ShareCallback holding the helper and activity. Its own registration index gives it native bodies
 * separate from the other variants.
 */
class ShareCallbackOne implements ShareCallback {
    final MFSDKHelper helper;
    final AppActivity activity;

    static {
        NativeRegistrar.registerNativesForClass(41, ShareCallbackOne.class);
        Hidden0.special_clinit_41_40(ShareCallbackOne.class);
    }

    ShareCallbackOne(MFSDKHelper helper, AppActivity activity) {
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
