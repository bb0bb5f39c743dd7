package com.cocos.game;

/**
 * Same fields as RunnableOne under a separate registration index, so its run body is independent.
 */
class RunnableTwo implements Runnable {
    final MFSDKHelper helper;
    final AppActivity activity;

    RunnableTwo(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
