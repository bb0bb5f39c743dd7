package com.cocos.game;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Listener for a Task<Void>, so completion carries no result value. onComplete fires on both
 * success and failure.
 */
class CompleteListener implements OnCompleteListener<Void> {
    final MFSDKHelper helper;
    final AppActivity activity;

    static {
        NativeRegistrar.registerNativesForClass(34, CompleteListener.class);
        Hidden0.special_clinit_34_20(CompleteListener.class);
    }

    CompleteListener(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public native void onComplete(Task<Void> task);
}
