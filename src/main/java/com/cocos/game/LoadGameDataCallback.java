/*
 * Reports a Play Games save load to the game under loadGameData: code 0 with the saved data, 1
 * with the failure message, 2 when the player is signed out.
 */
package com.cocos.game;

import com.dropbox.mfsdk.google.GameDataManager;

class LoadGameDataCallback implements GameDataManager.MLoadGameDataCallback {
    final MFSDKHelper helper;
    final AppActivity activity;

    LoadGameDataCallback(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        // The loaded data reaches the game as a plain string and is not parsed as JSON.
        MFSDKHelper.sendResult("loadGameData", 0, "success", data);
    }

    /**
     * The game hears it, and the Play Games sign-in starts, so that the next load works.
     */
    @Override
    public void onNonSignIn() {
        MFSDKHelper.sendResult("loadGameData", 2, "not signed in", null);
        GameDataManager.getInstance().googleGameSignIn(activity, helper.signInCallBack);
    }

    @Override
    public void onFailure(String message) {
        MFSDKHelper.sendResult("loadGameData", 1, message, null);
    }
}
