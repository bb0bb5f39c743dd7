package com.cocos.game;

import com.dropbox.mfsdk.base.MF;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Outcome of opening the game hub: onSuccess with no data, or onFailed with a code and a message.
 */
class OpenGameHubCallback implements MF.OnOpenGameHubListener {
    final MFSDKHelper helper;

    static {
        NativeRegistrar.registerNativesForClass(39, OpenGameHubCallback.class);
        Hidden0.special_clinit_39_30(OpenGameHubCallback.class);
    }

    OpenGameHubCallback(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public native void onSuccess();

    @Override
    public native void onFailed(int code, String message);
}
