/*
 * Handles a forbidden-package hit after login. It reads the localized mf_forbidden_package text,
 * sends it to the game as startCheckPackage code 1, shows it to the player and then finishes the
 * activity.
 */
package com.cocos.game;

import com.dorvafen.cjqstw.R;
import com.dropbox.mfsdk.myinterface.OnCheckPackageListener;

/**
 * onDisable is the only callback. This variant also keeps the activity, which
 * ResumeCheckPackageListener does not: the check after login closes the game when a forbidden
 * package is installed, once the game and the player are told.
 */
class LoginCheckPackageListener implements OnCheckPackageListener {
    final MFSDKHelper helper;
    final AppActivity activity;

    LoginCheckPackageListener(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onDisable() {
        String message = activity.getString(R.string.mf_forbidden_package);
        MFSDKHelper.sendResult("startCheckPackage", 1, message, null);
        helper.showMessage(message);
        // Finishing comes after both notices, so they are sent while the activity is still
        // running.
        activity.finish();
    }
}
