/*
 * Each run calls FloatManager.getInstance().hide() with no arguments, so hiding needs no activity.
 */
package com.cocos.game;

import com.dropbox.mfsdk.floatview.FloatManager;

/**
 * Same fields as ShowFloatRunnable: hides the float menu (run on the UI thread).
 */
class HideFloatRunnable implements Runnable {
    final MFSDKHelper helper;
    final AppActivity activity;

    HideFloatRunnable(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void run() {
        FloatManager.getInstance().hide();
    }
}
