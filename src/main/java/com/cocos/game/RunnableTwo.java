package com.cocos.game;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Same fields as RunnableOne under a separate registration index, so its run body is independent.
 */
class RunnableTwo implements Runnable {
    final MFSDKHelper helper;
    final AppActivity activity;

    static {
        NativeRegistrar.registerNativesForClass(20, RunnableTwo.class);
        Hidden0.special_clinit_20_20(RunnableTwo.class);
    }

    RunnableTwo(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public native void run();
}
