/*
 * Turns one link share result into a MFSDKHelper.sendResult call under "shareLinkToFaceBook": code
 * 0 for success, 2 for cancel and 1 for failure.
 */
package com.cocos.game;

import com.dropbox.mfsdk.myinterface.ShareCallback;

/**
 * Share callback holding only the helper, unlike the other share callbacks, which also keep the
 * activity. The result of shareLinkToFaceBook (a link to Facebook) reaches the game.
 */
class FacebookLinkShareCallback implements ShareCallback {
    final MFSDKHelper helper;

    FacebookLinkShareCallback(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess() {
        MFSDKHelper.sendResult("shareLinkToFaceBook", 0, "success", null);
    }

    @Override
    public void onCancel() {
        MFSDKHelper.sendResult("shareLinkToFaceBook", 2, "cancelled", null);
    }

    @Override
    public void onFailure(String message) {
        // The failure message reaches the game first, then is shown to the player.
        MFSDKHelper.sendResult("shareLinkToFaceBook", 1, message, null);
        helper.showMessage(message);
    }
}
