package com.cocos.game;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jvmbridge.hidden.ClinitHelper;
import jvmbridge.NativeRegistrar;

/**
 * A static-only converter whose three entry points take a raw string, a JSONObject or a JSONArray.
 */
public class JsonToBundleConverter {

    static {
        NativeRegistrar.registerNativesForClass(8, JsonToBundleConverter.class);
        ClinitHelper.special_clinit_8_40(JsonToBundleConverter.class);
    }

    /**
     * Malformed input reaches the caller as the checked JSONException, not as a null Bundle.
     */
    public native static Bundle jsonToBundle(String jsonString) throws JSONException;

    public native static  Bundle jsonObjectToBundle(JSONObject jsonObject) throws JSONException;

    public native static  Bundle jsonArrayToBundle(JSONArray jsonArray) throws JSONException;

}
