package com.cocos.game;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Runnable created for a PermissionCallback. It reaches the helper and activity only through
 * owner.
 */
class PermissionGrantedTask implements Runnable {
    final PermissionCallback owner;

    static {
        NativeRegistrar.registerNativesForClass(30, PermissionGrantedTask.class);
        Hidden0.special_clinit_30_20(PermissionGrantedTask.class);
    }

    PermissionGrantedTask(PermissionCallback owner) {
        this.owner = owner;
    }

    @Override
    public native void run();
}
