package com.cocos.game;

import android.content.ComponentName;

import com.dropbox.mfsdk.myinterface.NativeShareListener;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Same shape as NativeShareListenerOne, but it has its own registration index, so its native
 * bodies are independent.
 */
class NativeShareListenerTwo implements NativeShareListener {
    final MFSDKHelper helper;

    static {
        NativeRegistrar.registerNativesForClass(16, NativeShareListenerTwo.class);
        Hidden0.special_clinit_16_30(NativeShareListenerTwo.class);
    }

    NativeShareListenerTwo(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public native void onSuccess();

    @Override
    public native void onShared(ComponentName componentName);
}
