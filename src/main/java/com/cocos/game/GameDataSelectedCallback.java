package com.cocos.game;

import com.dropbox.mfsdk.google.GameDataManager;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Receives two strings in a fixed order. Swapping the parameters changes which value the native
 * body reads as first.
 */
class GameDataSelectedCallback implements GameDataManager.MGameDataSelectedCallback {
    final MFSDKHelper helper;

    static {
        NativeRegistrar.registerNativesForClass(26, GameDataSelectedCallback.class);
        Hidden0.special_clinit_26_20(GameDataSelectedCallback.class);
    }

    GameDataSelectedCallback(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public native void onSelected(String first, String second);
}
