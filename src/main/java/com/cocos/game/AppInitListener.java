package com.cocos.game;

import com.android.billingclient.api.Purchase;
import com.dropbox.mfsdk.myinterface.IMFListener;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Listener for SDK init, held by AppInitTask as owner. Besides the init outcomes, it also receives
 * purchase updates through onPurchasesUpdate.
 */
class AppInitListener implements IMFListener {
    final AppInitTask owner;

    static {
        NativeRegistrar.registerNativesForClass(36, AppInitListener.class);
        Hidden0.special_clinit_36_50(AppInitListener.class);
    }

    AppInitListener(AppInitTask owner) {
        this.owner = owner;
    }

    @Override
    public native void onSuccess(int code, String message);

    @Override
    public native void onQuit(int code, String message);

    @Override
    public native void onFailed(int type, int code, String message);

    @Override
    public native void onPurchasesUpdate(Purchase purchase);
}
