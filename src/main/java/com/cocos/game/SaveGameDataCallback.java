package com.cocos.game;

import com.dropbox.mfsdk.google.GameDataManager;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Three native outcomes: onSuccess with the SnapshotMetadata, onNonSignIn, and onFailure with a
 * message. Holds the activity as well as the helper.
 */
class SaveGameDataCallback implements GameDataManager.MSaveGameDataCallback {
    final MFSDKHelper helper;
    final AppActivity activity;

    static {
        NativeRegistrar.registerNativesForClass(24, SaveGameDataCallback.class);
        Hidden0.special_clinit_24_40(SaveGameDataCallback.class);
    }

    SaveGameDataCallback(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public native void onSuccess(SnapshotMetadata metadata);

    @Override
    public native void onNonSignIn();

    @Override
    public native void onFailure(String message);
}
