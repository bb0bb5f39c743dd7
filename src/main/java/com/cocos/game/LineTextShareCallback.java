/*
 * Turns one LINE text share result into a MFSDKHelper.sendResult call under "shareTextToLine":
 * code 0 for success, 2 for cancel and 1 for failure, each with a null JSON part.
 */
package com.cocos.game;

import com.dropbox.mfsdk.myinterface.ShareCallback;

/**
 * Share callback holding both the helper and the activity, so the activity stays reachable as long
 * as this object is referenced. The result of shareTextToLine (the share grid's text to LINE)
 * reaches the game.
 */
class LineTextShareCallback implements ShareCallback {
    final MFSDKHelper helper;
    final AppActivity activity;

    LineTextShareCallback(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        MFSDKHelper.sendResult("shareTextToLine", 0, "success", null);
    }

    @Override
    public void onCancel() {
        MFSDKHelper.sendResult("shareTextToLine", 2, "cancelled", null);
    }

    @Override
    public void onFailure(String message) {
        // A failure is both reported to the game with its message and shown to the player through
        // the helper.
        MFSDKHelper.sendResult("shareTextToLine", 1, message, null);
        helper.showMessage(message);
    }
}
