package com.cocos.game;

import com.dropbox.mfsdk.myinterface.OnPushDataListener;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * cacheId is fixed at construction, so each push request needs its own listener to keep its id.
 */
class PushDataListener implements OnPushDataListener {
    final MFSDKHelper helper;
    final long cacheId;

    static {
        NativeRegistrar.registerNativesForClass(21, PushDataListener.class);
        Hidden0.special_clinit_21_30(PushDataListener.class);
    }

    PushDataListener(MFSDKHelper helper, long cacheId) {
        this.helper = helper;
        this.cacheId = cacheId;
    }

    @Override
    public native void onSuccess();

    @Override
    public native void onFailure(int code, String message);
}
