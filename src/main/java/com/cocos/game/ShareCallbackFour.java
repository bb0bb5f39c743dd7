package com.cocos.game;

import com.dropbox.mfsdk.myinterface.ShareCallback;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Share callback holding both the helper and the activity, so the activity stays reachable as long
 * as this object is referenced.
 */
class ShareCallbackFour implements ShareCallback {
    final MFSDKHelper helper;
    final AppActivity activity;

    static {
        NativeRegistrar.registerNativesForClass(13, ShareCallbackFour.class);
        Hidden0.special_clinit_13_40(ShareCallbackFour.class);
    }

    ShareCallbackFour(MFSDKHelper helper, AppActivity activity) {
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
