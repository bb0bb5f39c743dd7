/*
 * Turns one LINE image share result into a MFSDKHelper.sendResult call under "shareImageToLine":
 * code 0 for success, 2 for cancel and 1 for failure.
 */
package com.cocos.game;

import com.dropbox.mfsdk.myinterface.ShareCallback;

/**
 * Same fields as FacebookPhotoShareCallback. The result of shareImageToLine (a photo to LINE)
 * reaches the game.
 */
class LineImageShareCallback implements ShareCallback {
    final MFSDKHelper helper;
    final AppActivity activity;

    LineImageShareCallback(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        MFSDKHelper.sendResult("shareImageToLine", 0, "success", null);
    }

    @Override
    public void onCancel() {
        MFSDKHelper.sendResult("shareImageToLine", 2, "cancelled", null);
    }

    @Override
    public void onFailure(String message) {
        // The failure message reaches the game first, then is shown to the player.
        MFSDKHelper.sendResult("shareImageToLine", 1, message, null);
        helper.showMessage(message);
    }
}
