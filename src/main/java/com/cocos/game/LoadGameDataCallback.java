package com.cocos.game;

import com.dropbox.mfsdk.google.GameDataManager;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Counterpart of SaveGameDataCallback for loading. onSuccess gets the data as a String instead of
 * metadata, while onNonSignIn and onFailure match.
 */
class LoadGameDataCallback implements GameDataManager.MLoadGameDataCallback {
    final MFSDKHelper helper;
    final AppActivity activity;

    static {
        NativeRegistrar.registerNativesForClass(25, LoadGameDataCallback.class);
        Hidden0.special_clinit_25_40(LoadGameDataCallback.class);
    }

    LoadGameDataCallback(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public native void onSuccess(String data);

    @Override
    public native void onNonSignIn();

    @Override
    public native void onFailure(String message);
}
