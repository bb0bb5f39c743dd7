package com.cocos.game;

import com.dropbox.mfsdk.myinterface.OnCheckPackageListener;

/**
 * Variant of CheckPackageListenerOne without the activity reference. onDisable is its only
 * callback: the check on returning to the game tells the game, which decides.
 */
class CheckPackageListenerTwo implements OnCheckPackageListener {
    final MFSDKHelper helper;

    CheckPackageListenerTwo(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDisable() {
        MFSDKHelper.sendResult("startCheckPackage", 1, "forbidden package installed", null);
    }
}
