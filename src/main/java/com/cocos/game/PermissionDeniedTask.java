package com.cocos.game;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Counterpart of PermissionGrantedTask. It also reaches the helper and activity only through
 * owner.
 */
class PermissionDeniedTask implements Runnable {
    final PermissionCallback owner;

    static {
        NativeRegistrar.registerNativesForClass(31, PermissionDeniedTask.class);
        Hidden0.special_clinit_31_20(PermissionDeniedTask.class);
    }

    PermissionDeniedTask(PermissionCallback owner) {
        this.owner = owner;
    }

    @Override
    public native void run();
}
