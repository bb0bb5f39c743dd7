/*
 * Turns one photo share result into a MFSDKHelper.sendResult call under "shareImageToFaceBook":
 * code 0 for success, 2 for cancel and 1 for failure, with no JSON part.
 */
package com.cocos.game;

import com.dropbox.mfsdk.myinterface.ShareCallback;

/**
 * ShareCallback holding the helper and activity. The result of shareImageToFaceBook (a picked
 * photo to Facebook) reaches the game.
 */
class FacebookPhotoShareCallback implements ShareCallback {
    final MFSDKHelper helper;
    final AppActivity activity;

    FacebookPhotoShareCallback(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        MFSDKHelper.sendResult("shareImageToFaceBook", 0, "success", null);
    }

    @Override
    public void onCancel() {
        MFSDKHelper.sendResult("shareImageToFaceBook", 2, "cancelled", null);
    }

    @Override
    public void onFailure(String message) {
        // The failure message reaches the game first, then is shown to the player.
        MFSDKHelper.sendResult("shareImageToFaceBook", 1, message, null);
        helper.showMessage(message);
    }
}
