package com.cocos.game;

/**
 * Task carrying the helper and the activity. Its run method is native and bound when the class
 * initializes.
 */
class RunnableOne implements Runnable {
    final MFSDKHelper helper;
    final AppActivity activity;

    RunnableOne(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
