/*
 * Specialises the base MF SDK: it replaces the SDK version string after base initialisation and
 * gives two store-purchase methods empty bodies.
 */
package com.dropbox.mfsdk;

import android.app.Application;

import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.MFContext;

public class MFSdk extends MF {

    private static MFSdk instance;

    /**
     * The instance is created lazily on first call; synchronized, so racing first calls get one
     * shared object.
     */
    public synchronized static MFSdk getInstance() {
        if (instance == null) instance = new MFSdk();
        return instance;
    }

    @Override
    public void AppInit(Application app, String appId) {
        super.AppInit(app, appId);
        MFContext.SDK_VERSION = "4.7.1G";
    }

    @Override
    public void requestSamSungPurchases() {

    }

    @Override
    public void loopRequestOneStorePurchases() {

    }

}
