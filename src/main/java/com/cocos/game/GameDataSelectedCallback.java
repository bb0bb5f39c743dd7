package com.cocos.game;

import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.google.GameDataManager;

/**
 * Receives two strings in a fixed order: the picked save's name, then its data. The game gets
 * both.
 */
class GameDataSelectedCallback implements GameDataManager.MGameDataSelectedCallback {
    final MFSDKHelper helper;

    GameDataSelectedCallback(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSelected(String name, String data) {
        JSONObject save = new JSONObject(true);
        save.put("name", name);
        save.put("data", data);
        MFSDKHelper.sendResult("openGameDataUi", 0, "success", save);
    }
}
