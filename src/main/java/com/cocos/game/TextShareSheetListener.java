/*
 * Reports the text share sheet under the name "shareSheet". It sends code 0 with "shown" when the
 * sheet opens, then code 0 with "shared" and a JSON target holding the chosen package name.
 */
package com.cocos.game;

import android.content.ComponentName;

import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.myinterface.NativeShareListener;

/**
 * The system share sheet of a shareSheet text. onShared receives the ComponentName of the chosen
 * share target, while onSuccess (the sheet shown) takes no arguments; the game hears both.
 */
class TextShareSheetListener implements NativeShareListener {
    final MFSDKHelper helper;

    TextShareSheetListener(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess() {
        MFSDKHelper.sendResult("shareSheet", 0, "shown", null);
    }

    @Override
    public void onShared(ComponentName componentName) {
        // Both callbacks use code 0, so the game tells them apart by the message, "shown" versus
        // "shared".
        MFSDKHelper.sendResult("shareSheet", 0, "shared", new JSONObject().fluentPut("target", componentName.getPackageName()));
    }
}
