package com.cocos.game;

import cn.thinkingdata.analytics.TDAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the properties for auto-tracked events: each one carries the auto-track type that
 * produced it. The class keeps no state of its own.
 */
class CocosCreatorProxyApi$1 implements TDAnalytics.TDAutoTrackEventHandler {

    @Override
    public JSONObject getAutoTrackEventProperties(int i, JSONObject jsonObject) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("auto_track_type", i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties;
    }
}
