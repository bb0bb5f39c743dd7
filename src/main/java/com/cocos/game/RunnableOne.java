package com.cocos.game;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Task carrying the helper and the activity. Its run method is native and bound when the class
 * initializes.
 */
class RunnableOne implements Runnable {
    final MFSDKHelper helper;
    final AppActivity activity;

    static {
        NativeRegistrar.registerNativesForClass(19, RunnableOne.class);
        Hidden0.special_clinit_19_20(RunnableOne.class);
    }

    RunnableOne(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public native void run();
}
