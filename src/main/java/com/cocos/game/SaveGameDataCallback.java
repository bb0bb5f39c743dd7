package com.cocos.game;

import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.google.GameDataManager;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

/**
 * Three outcomes: onSuccess with the SnapshotMetadata, onNonSignIn, and onFailure with a
 * message. Holds the activity as well as the helper.
 */
class SaveGameDataCallback implements GameDataManager.MSaveGameDataCallback {
    final MFSDKHelper helper;
    final AppActivity activity;

    SaveGameDataCallback(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onSuccess(SnapshotMetadata metadata) {
        JSONObject save = new JSONObject(true);
        save.put("name", metadata.getUniqueName());
        save.put("description", metadata.getDescription());
        save.put("lastModified", metadata.getLastModifiedTimestamp());
        MFSDKHelper.sendResult("saveGameData", 0, "success", save);
    }

    /**
     * The game hears it, and the Play Games sign-in starts, so that the next save works.
     */
    @Override
    public void onNonSignIn() {
        MFSDKHelper.sendResult("saveGameData", 2, "not signed in", null);
        GameDataManager.getInstance().googleGameSignIn(activity, helper.signInCallBack);
    }

    @Override
    public void onFailure(String message) {
        MFSDKHelper.sendResult("saveGameData", 1, message, null);
    }
}
