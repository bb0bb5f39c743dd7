/*
 * On a forbidden-package hit it only sends startCheckPackage with code 1 and a fixed English
 * message. It shows nothing and leaves the activity running.
 */
package com.cocos.game;

import com.dropbox.mfsdk.myinterface.OnCheckPackageListener;

/**
 * Variant of LoginCheckPackageListener without the activity reference. onDisable is its only
 * callback: the check on returning to the game tells the game, which decides.
 */
class ResumeCheckPackageListener implements OnCheckPackageListener {
    final MFSDKHelper helper;

    ResumeCheckPackageListener(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDisable() {
        MFSDKHelper.sendResult("startCheckPackage", 1, "forbidden package installed", null);
    }
}
