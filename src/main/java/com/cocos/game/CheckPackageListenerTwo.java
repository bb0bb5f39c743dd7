package com.cocos.game;

import com.dropbox.mfsdk.myinterface.OnCheckPackageListener;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Variant of CheckPackageListenerOne without the activity reference. onDisable is its only
 * callback.
 */
class CheckPackageListenerTwo implements OnCheckPackageListener {
    final MFSDKHelper helper;

    static {
        NativeRegistrar.registerNativesForClass(29, CheckPackageListenerTwo.class);
        Hidden0.special_clinit_29_20(CheckPackageListenerTwo.class);
    }

    CheckPackageListenerTwo(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public native void onDisable();
}
