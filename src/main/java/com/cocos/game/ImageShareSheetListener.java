/*
 * Reports the image share sheet to the game under "shareSheetImage". It sends code 0 with "shown"
 * when the sheet opens, and code 0 with "shared" plus a JSON target once a target is picked.
 */
package com.cocos.game;

import android.content.ComponentName;

import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.myinterface.NativeShareListener;

/**
 * Same shape as TextShareSheetListener, for the system share sheet of a shareSheet image; the game
 * hears the sheet shown and the target chosen.
 */
class ImageShareSheetListener implements NativeShareListener {
    final MFSDKHelper helper;

    ImageShareSheetListener(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess() {
        MFSDKHelper.sendResult("shareSheetImage", 0, "shown", null);
    }

    @Override
    public void onShared(ComponentName componentName) {
        // Only the chosen component's package name is sent: a target in package com.example.app
        // gives {"target":"com.example.app"}.
        MFSDKHelper.sendResult("shareSheetImage", 0, "shared", new JSONObject().fluentPut("target", componentName.getPackageName()));
    }
}
