package com.cocos.game;

import cn.thinkingdata.analytics.TDAnalytics;

import org.json.JSONObject;

import jvmbridge.hidden.ClinitHelper;
import jvmbridge.NativeRegistrar;

/**
 * Supplies the properties for auto-tracked events through native code; the class keeps no state of
 * its own.
 */
class CocosCreatorProxyApi$1 implements TDAnalytics.TDAutoTrackEventHandler {
    static {
        NativeRegistrar.registerNativesForClass(6, CocosCreatorProxyApi$1.class);
        ClinitHelper.special_clinit_6_20(CocosCreatorProxyApi$1.class);
    }

    @Override
    public native JSONObject getAutoTrackEventProperties(int i, JSONObject jsonObject);
}
