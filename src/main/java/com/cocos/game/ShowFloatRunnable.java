/*
 * Each run passes the stored activity to FloatManager.getInstance().show, so show gets the
 * activity captured at construction rather than whichever is current.
 */
package com.cocos.game;

import com.dropbox.mfsdk.floatview.FloatManager;

/**
 * Task carrying the helper and the activity: shows the float menu on the game's activity (run on
 * the UI thread).
 */
class ShowFloatRunnable implements Runnable {
    final MFSDKHelper helper;
    final AppActivity activity;

    ShowFloatRunnable(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void run() {
        FloatManager.getInstance().show(activity);
    }
}
