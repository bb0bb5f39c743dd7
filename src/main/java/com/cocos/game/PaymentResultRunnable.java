package com.cocos.game;

import android.content.Intent;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Captures one activity result in final fields at construction, so run sees those values even when
 * it executes later. data may be null.
 */
class PaymentResultRunnable implements Runnable {
    final MFSDKHelper helper;
    final int requestCode;
    final int resultCode;
    final Intent data;
    final AppActivity activity;

    static {
        NativeRegistrar.registerNativesForClass(28, PaymentResultRunnable.class);
        Hidden0.special_clinit_28_20(PaymentResultRunnable.class);
    }

    PaymentResultRunnable(MFSDKHelper helper, int requestCode, int resultCode, Intent data, AppActivity activity) {
        this.helper = helper;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
        this.activity = activity;
    }

    @Override
    public native void run();
}
