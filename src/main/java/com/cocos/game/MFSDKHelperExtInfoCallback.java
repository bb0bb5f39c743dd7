package com.cocos.game;

import com.alibaba.fastjson.JSON;
import com.dropbox.mfsdk.base.MF;

/**
 * Receives ext info for the helper. The helper field is public and final, fixed at construction.
 * The game gets the ext info (JSON) to hand to openPayCenter.
 */
public final class MFSDKHelperExtInfoCallback implements MF.OnExtInfoCallback {
    public final MFSDKHelper helper;

    public MFSDKHelperExtInfoCallback(MFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onGetExtInfoSuccess(String extInfo) {
        MFSDKHelper.sendResult("startPayment", 0, "success", JSON.parse(extInfo));
    }
}
