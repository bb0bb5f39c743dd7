package com.cocos.game;

import com.dropbox.mfsdk.myinterface.OnEvaluationDialogClickListener;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Three outcomes of the rating dialog: onUnopened, onEvaluat with a float rating, and onCancel.
 * Also holds the activity.
 */
class EvaluationDialogCallback implements OnEvaluationDialogClickListener {
    final MFSDKHelper helper;
    final AppActivity activity;

    static {
        NativeRegistrar.registerNativesForClass(40, EvaluationDialogCallback.class);
        Hidden0.special_clinit_40_40(EvaluationDialogCallback.class);
    }

    EvaluationDialogCallback(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public native void onUnopened();

    @Override
    public native void onEvaluat(float rating);

    @Override
    public native void onCancel();
}
