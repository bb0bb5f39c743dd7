package com.cocos.game;

import jvmbridge.hidden.ClinitHelper;
import jvmbridge.NativeRegistrar;

/**
 * Carries the helper, activity and text into a Runnable whose run is native; all three are fixed
 * at construction.
 */
class MFADHelper$1 implements Runnable {

    final MFADHelper helper;
    final AppActivity activity;
    final String text;

    static {
        NativeRegistrar.registerNativesForClass(9, MFADHelper$1.class);
        ClinitHelper.special_clinit_9_20(MFADHelper$1.class);
    }

    MFADHelper$1(MFADHelper helper, AppActivity activity, String text) {
        this.helper = helper;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public native void run();
}
