/*
 * Turns JSON text or parsed JSON into Android Bundles, keeping no state between calls.
 * jsonObjectToBundle walks an object's keys and stores each value with the Bundle type that
 * matches its Java type, recursing into nested objects. Arrays go to putArray, which scans every
 * element before it picks one typed array or a list of bundles. Arrays nested inside arrays pass
 * through jsonArrayToBundle, which turns them into objects keyed by index so they can reuse the
 * object path.
 */
package com.cocos.game;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class JsonToBundleConverter {

    /**
     * Text that does not parse as a JSON object throws JSONException to the caller; nothing is
     * caught here.
     */
    public static Bundle jsonToBundle(String jsonString) throws JSONException {
        return jsonObjectToBundle(new JSONObject(jsonString));
    }

    /**
     * Each value goes in under its key with the matching Bundle type: objects as nested bundles,
     * arrays as typed arrays or bundle lists, null as a null string.
     */
    public static  Bundle jsonObjectToBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            // The order of checks matters: Integer before Long before Number. For
            // {"a":1,"b":5000000000,"c":1.5}, a is stored as an int, b as a long and c as a
            // double.
            if (value instanceof JSONObject) {
                bundle.putBundle(key, jsonObjectToBundle((JSONObject) value));
            } else if (value instanceof JSONArray) {
                putArray(bundle, key, (JSONArray) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                bundle.putString(key, null);
            } else {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    /**
     * The array's elements go in under their indexes "0", "1", ...
     */
    public static  Bundle jsonArrayToBundle(JSONArray jsonArray) throws JSONException {
        JSONObject indexed = new JSONObject();
        for (int i = 0; i < jsonArray.length(); i++) {
            // For ["x",[1,2]] this gives {"0":"x","1":[1,2]}, which becomes a bundle holding the
            // string "x" under "0" and int[]{1,2} under "1".
            indexed.put(String.valueOf(i), jsonArray.get(i));
        }
        return jsonObjectToBundle(indexed);
    }

    /**
     * Objects and arrays become a bundle list; otherwise the array type follows the elements
     * (booleans, ints, longs, doubles), and a mix or strings becomes a string array.
     */
    private static void putArray(Bundle bundle, String key, JSONArray array) throws JSONException {
        int n = array.length();
        // Each flag starts true only when the array has elements, so an empty array fails every
        // test and is stored as an empty String[].
        boolean bundles = n > 0, booleans = n > 0, ints = n > 0, longs = n > 0, numbers = n > 0;
        for (int i = 0; i < n; i++) {
            Object v = array.get(i);
            bundles &= v instanceof JSONObject || v instanceof JSONArray;
            booleans &= v instanceof Boolean;
            ints &= v instanceof Integer;
            // Integers also count as longs, so [1,5000000000] becomes a long[]. An array of only
            // Integers is caught earlier as an int[], and [1,2.5] falls through to double[].
            longs &= v instanceof Integer || v instanceof Long;
            numbers &= v instanceof Number;
        }
        if (bundles) {
            ArrayList<Bundle> list = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Object v = array.get(i);
                // Objects and arrays may be mixed in one list; an inner array becomes an
                // index-keyed bundle.
                list.add(v instanceof JSONObject ? jsonObjectToBundle((JSONObject) v) : jsonArrayToBundle((JSONArray) v));
            }
            bundle.putParcelableArrayList(key, list);
        } else if (booleans) {
            boolean[] values = new boolean[n];
            for (int i = 0; i < n; i++) values[i] = array.getBoolean(i);
            bundle.putBooleanArray(key, values);
        } else if (ints) {
            int[] values = new int[n];
            for (int i = 0; i < n; i++) values[i] = array.getInt(i);
            bundle.putIntArray(key, values);
        } else if (longs) {
            long[] values = new long[n];
            for (int i = 0; i < n; i++) values[i] = array.getLong(i);
            bundle.putLongArray(key, values);
        } else if (numbers) {
            double[] values = new double[n];
            for (int i = 0; i < n; i++) values[i] = array.getDouble(i);
            bundle.putDoubleArray(key, values);
        } else {
            String[] values = new String[n];
            // Any mix that fits no typed case ends up here. For example, [1,"a",true] gives
            // "1","a","true", and null elements stay null rather than becoming text.
            for (int i = 0; i < n; i++) values[i] = array.isNull(i) ? null : array.getString(i);
            bundle.putStringArray(key, values);
        }
    }

}
