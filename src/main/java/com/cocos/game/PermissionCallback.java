package com.cocos.game;

import com.dropbox.mfsdk.base.MF;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Three native permission outcomes: granted, denied, and always-denied-then-cancelled. The granted
 * and denied tasks hold this object as owner.
 */
class PermissionCallback implements MF.OnPermissionListener {
    final MFSDKHelper helper;
    final AppActivity activity;

    static {
        NativeRegistrar.registerNativesForClass(32, PermissionCallback.class);
        Hidden0.special_clinit_32_40(PermissionCallback.class);
    }

    PermissionCallback(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public native void onPermissionGranted();

    @Override
    public native void onPermissionDenied();

    @Override
    public native void onAlwaysDeniedAndCancel();
}
