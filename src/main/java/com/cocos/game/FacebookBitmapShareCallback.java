/*
 * Turns one share result into a MFSDKHelper.sendResult call under the name "shareImageToFacebook":
 * code 0 for success, 2 for cancel and 1 for failure, with a null JSON part in every case.
 */
package com.cocos.game;

import com.dropbox.mfsdk.myinterface.ShareCallback;

/**
 * Same fields as FacebookPhotoShareCallback and LineImageShareCallback. The result of
 * shareImageToFacebook (a bitmap to Facebook) reaches the game.
 */
class FacebookBitmapShareCallback implements ShareCallback {
    final MFSDKHelper helper;
    final AppActivity activity;

    FacebookBitmapShareCallback(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        MFSDKHelper.sendResult("shareImageToFacebook", 0, "success", null);
    }

    @Override
    public void onCancel() {
        MFSDKHelper.sendResult("shareImageToFacebook", 2, "cancelled", null);
    }

    @Override
    public void onFailure(String message) {
        // A failure's message goes both to the game and to the player through the helper.
        MFSDKHelper.sendResult("shareImageToFacebook", 1, message, null);
        helper.showMessage(message);
    }
}
