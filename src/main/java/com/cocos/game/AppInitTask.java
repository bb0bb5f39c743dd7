package com.cocos.game;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * helper and self are both MFSDKHelper fields set independently by the constructor. appId and
 * appKey are stored exactly as given.
 */
class AppInitTask implements Runnable {
    final MFSDKHelper helper;
    final String appId;
    final String appKey;
    final MFSDKHelper self;

    static {
        NativeRegistrar.registerNativesForClass(37, AppInitTask.class);
        Hidden0.special_clinit_37_20(AppInitTask.class);
    }

    AppInitTask(MFSDKHelper helper, String appId, String appKey, MFSDKHelper self) {
        this.helper = helper;
        this.appId = appId;
        this.appKey = appKey;
        this.self = self;
    }

    @Override
    public native void run();
}
