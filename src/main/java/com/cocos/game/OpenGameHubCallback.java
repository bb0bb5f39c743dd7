/*
 * Tells the game, under openGameHub, whether the game hub opened.
 */
package com.cocos.game;

import com.dropbox.mfsdk.base.MF;

class OpenGameHubCallback implements MF.OnOpenGameHubListener {
    final MFSDKHelper helper;

    OpenGameHubCallback(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess() {
        MFSDKHelper.sendResult("openGameHub", 0, "success", null);
    }

    @Override
    public void onFailed(int code, String message) {
        // Passes the SDK's failure code on unchanged, unlike AppInitListener, which maps 0 to 1.
        MFSDKHelper.sendResult("openGameHub", code, message, null);
    }
}
