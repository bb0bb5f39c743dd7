package com.cocos.game;

import com.dropbox.mfsdk.myinterface.ShareCallback;

/**
 * Share callback holding only the helper, unlike the One to Four variants, which also keep the
 * activity. The result of shareLinkToFaceBook (a link to Facebook) reaches the game.
 */
class ShareCallbackFive implements ShareCallback {
    final MFSDKHelper helper;

    ShareCallbackFive(MFSDKHelper helper) {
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
        MFSDKHelper.sendResult("shareLinkToFaceBook", 1, message, null);
        helper.showMessage(message);
    }
}
