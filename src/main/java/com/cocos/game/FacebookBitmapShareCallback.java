package com.cocos.game;

import com.dropbox.mfsdk.myinterface.ShareCallback;

/**
 * Same fields as ShareCallbackOne and Two. The result of shareImageToFacebook (a bitmap to
 * Facebook) reaches the game.
 */
class ShareCallbackThree implements ShareCallback {
    final MFSDKHelper helper;
    final AppActivity activity;

    ShareCallbackThree(MFSDKHelper helper, AppActivity activity) {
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
        MFSDKHelper.sendResult("shareImageToFacebook", 1, message, null);
        helper.showMessage(message);
    }
}
