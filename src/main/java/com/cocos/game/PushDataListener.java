package com.cocos.game;

import com.dropbox.mfsdk.myinterface.OnPushDataListener;

/**
 * cacheId is fixed at construction, so each push request needs its own listener to keep its id.
 * The game gets it with the outcome.
 */
class PushDataListener implements OnPushDataListener {
    final MFSDKHelper helper;
    final long cacheId;

    PushDataListener(MFSDKHelper helper, long cacheId) {
        this.helper = helper;
        this.cacheId = cacheId;
    }

    @Override
    public void onSuccess() {
        MFSDKHelper.sendResult("setGameData", 0, "success", cacheId);
    }

    @Override
    public void onFailure(int code, String message) {
        MFSDKHelper.sendResult("setGameData", code, message, null);
    }
}
