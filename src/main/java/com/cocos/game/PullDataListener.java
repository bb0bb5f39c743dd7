package com.cocos.game;

import com.dropbox.mfsdk.myinterface.OnPullDataListener;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * totalData is the caller's StringBuilder itself, not a copy, so anything the callback writes is
 * visible to whoever passed it.
 */
class PullDataListener implements OnPullDataListener {
    final MFSDKHelper helper;
    final StringBuilder totalData;

    static {
        NativeRegistrar.registerNativesForClass(22, PullDataListener.class);
        Hidden0.special_clinit_22_30(PullDataListener.class);
    }

    PullDataListener(MFSDKHelper helper, StringBuilder totalData) {
        this.helper = helper;
        this.totalData = totalData;
    }

    @Override
    public native void onSuccess(int code, Object[] data);

    @Override
    public native void onFailure(int code, String message);
}
