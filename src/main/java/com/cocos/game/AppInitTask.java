package com.cocos.game;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.base.ApiService;
import com.dropbox.mfsdk.mfevent.FBAppsflyer;

/**
 * helper and self are both MFSDKHelper fields set independently by the constructor. appId and
 * appKey are stored exactly as given. Runs on the UI thread: starts the SDK, counts the install,
 * starts statistics and sends the entry request, whose login AppInitListener hears.
 */
class AppInitTask implements Runnable {
    final MFSDKHelper helper;
    final String appId;
    final String appKey;
    final MFSDKHelper self;

    AppInitTask(MFSDKHelper helper, String appId, String appKey, MFSDKHelper self) {
        this.helper = helper;
        this.appId = appId;
        this.appKey = appKey;
        this.self = self;
    }

    @Override
    public void run() {
        AppActivity activity = helper.mActivity;
        MFSdk.getInstance().AppInit(activity.getApplication(), appId);
        FBAppsflyer.getInstance().activeApp(activity);
        ApiService.XTJ_Init(activity);
        MFSdk.getInstance().init(activity, appKey, new AppInitListener(this));
    }
}
