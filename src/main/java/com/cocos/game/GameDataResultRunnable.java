/*
 * Defers one activity result to the saved-games code. The constructor copies the request code,
 * result code and Intent, and run passes them with the activity to
 * GameDataManager.getInstance().onActivityResult.
 */
package com.cocos.game;

import android.content.Intent;

import com.dropbox.mfsdk.google.GameDataManager;

/**
 * Captures one activity result in final fields at construction, so run sees those values even when
 * it executes later. data may be null. Hands the result on to GameDataManager (the saved-games
 * picker).
 */
class GameDataResultRunnable implements Runnable {
    final MFSDKHelper helper;
    final int requestCode;
    final int resultCode;
    final Intent data;
    final AppActivity activity;

    GameDataResultRunnable(MFSDKHelper helper, int requestCode, int resultCode, Intent data, AppActivity activity) {
        this.helper = helper;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
        this.activity = activity;
    }

    @Override
    public void run() {
        // No request code is filtered here; every captured result is passed on as it is, and each
        // run resends the same values.
        GameDataManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
