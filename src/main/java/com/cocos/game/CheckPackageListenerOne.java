package com.cocos.game;

import com.dropbox.mfsdk.myinterface.OnCheckPackageListener;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * onDisable is the only callback. This variant also keeps the activity, which
 * CheckPackageListenerTwo does not.
 */
class CheckPackageListenerOne implements OnCheckPackageListener {
    final MFSDKHelper helper;
    final AppActivity activity;

    static {
        NativeRegistrar.registerNativesForClass(17, CheckPackageListenerOne.class);
        Hidden0.special_clinit_17_20(CheckPackageListenerOne.class);
    }

    CheckPackageListenerOne(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public native void onDisable();
}
