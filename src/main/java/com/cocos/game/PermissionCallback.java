package com.cocos.game;

import com.dropbox.mfsdk.base.MF;

/**
 * Three permission outcomes: granted, denied, and always-denied-then-cancelled. The granted
 * and denied tasks hold this object as owner and finish the request on the UI thread.
 */
class PermissionCallback implements MF.OnPermissionListener {
    final MFSDKHelper helper;
    final AppActivity activity;

    PermissionCallback(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        activity.runOnUiThread(new PermissionGrantedTask(this));
    }

    @Override
    public void onPermissionDenied() {
        activity.runOnUiThread(new PermissionDeniedTask(this));
    }

    @Override
    public void onAlwaysDeniedAndCancel() {
        activity.runOnUiThread(new PermissionDeniedTask(this));
    }
}
