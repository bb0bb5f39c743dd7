package com.cocos.game;

import android.content.ComponentName;

import com.dropbox.mfsdk.myinterface.NativeShareListener;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * onShared receives the ComponentName of the chosen share target, while onSuccess takes no
 * arguments. Both are bound natively.
 */
class NativeShareListenerOne implements NativeShareListener {
    final MFSDKHelper helper;

    static {
        NativeRegistrar.registerNativesForClass(15, NativeShareListenerOne.class);
        Hidden0.special_clinit_15_30(NativeShareListenerOne.class);
    }

    NativeShareListenerOne(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public native void onSuccess();

    @Override
    public native void onShared(ComponentName componentName);
}
