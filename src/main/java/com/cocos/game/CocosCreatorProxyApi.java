package com.cocos.game;

import android.content.Context;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;

import com.cocos.lib.GlobalObject;
import com.cocos.lib.JsbBridge;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's ThinkingData calls: each one hands on to the analytics instance of its app id (an
 * empty app id means the first instance started). Properties and events arrive as JSON text.
 */
public class CocosCreatorProxyApi {

    /**
     * The first app id started, and the config text of the last initWithConfig.
     */
    private static String sDefaultAppId;

    private static String sConfig;

    /**
     * The auto-track types enabled for each app id.
     */
    private final  static Map<String,Integer> sAutoTracks = new HashMap<>();

    /**
     * The names a config's "autoTrack" object may switch on, in the order of their type bits.
     */
    private static final String[] AUTO_TRACK_NAMES = {"appStart", "appEnd", "appClick", "appView", "appCrash", "appInstall"};

    private static String appId(String appId) {
        return appId == null || appId.isEmpty() ? sDefaultAppId : appId;
    }

    public static String getDeviceId(String appId) {
        return TDAnalytics.getDeviceId();
    }
    public static void setCustomerLibInfo(String name,String version) {
        TDAnalytics.setCustomerLibInfo(name, version);
    }
    /**
     * Starts the default instance of the last config, sending to this receiver address.
     */
    public static void startThinkingAnalytics(String address) {
        JSONObject config = stringToJSONObject(sConfig);
        try {
            config.put("serverUrl", address);
        } catch (Exception e) {
            Log.w("CocosCreatorProxyApi", e.toString());
        }
        sharedInstance(appId(config.optString("appId")), config.toString());
    }
    /**
     * The game's dynamic super properties are the JSON text it last gave; each event reads them anew.
     */
    public static void setDynamicSuperProperties(String appId,String superPropertiesStr) {
        TDAnalytics.setDynamicSuperProperties(() -> stringToJSONObject(superPropertiesStr), appId(appId));
    }
    public static Context getCocosContext() {
        return GlobalObject.getContext();
    }
    // The game's check that the bridge answers: the text comes back to it.
    public static void hello(String str) {
        JsbBridge.sendToScript("hello", str);
    }

    // Text that is empty or not a JSON object gives an empty object.
    private static JSONObject stringToJSONObject(String str) {
        try {
            return new JSONObject(str);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
    // ThinkingData's time format; empty or unreadable text gives null (now).
    private static Date ccDateFromString(String dateString) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).parse(dateString);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * The overloads are told apart only by their parameter types: a TDConfig object here, one
     * string or two strings below.
     */
    private static void _sharedInstance(String appId,TDConfig config) {
        TDAnalytics.init(config);
        if (sDefaultAppId == null) {
            sDefaultAppId = appId;
        }
    }
    // A config that names its own appId.
    private static void sharedInstance(String config) {
        sharedInstance(stringToJSONObject(config).optString("appId"), config);
    }
    /**
     * Starts the instance with the config's serverUrl and switches on the auto-track types its
     * "autoTrack" object names, adding to those already on.
     */
    private static void sharedInstance(String appId,String configJson) {
        JSONObject config = stringToJSONObject(configJson);
        _sharedInstance(appId, TDConfig.getInstance(getCocosContext(), appId, config.optString("serverUrl")));
        JSONObject autoTrack = config.optJSONObject("autoTrack");
        if (autoTrack != null) {
            int types = currentAutoTrack(appId);
            for (int i = 0; i < AUTO_TRACK_NAMES.length; i++) {
                if (autoTrack.optBoolean(AUTO_TRACK_NAMES[i])) {
                    types |= 1 << i;
                }
            }
            sAutoTracks.put(appId, types);
            TDAnalytics.enableAutoTrack(types, new AutoTrackPropertiesHandler(), appId);
        }
    }
    public static void initWithConfig(String config) {
        sConfig = config;
        sharedInstance(config);
    }
    // A light instance of the app id; the game gets its own app id back.
    public static String lightInstance(String appId) {
        return TDAnalytics.lightInstance(appId(appId));
    }
    // {"eventName", "properties", "firstCheckId"}
    public static void trackFirstEvent(String appId,String eventJson) {
        JSONObject event = stringToJSONObject(eventJson);
        TDAnalytics.trackFirst(event.optString("eventName"), event.optJSONObject("properties"),
                event.optString("firstCheckId", null), appId(appId));
    }
    // {"eventName", "properties", "eventId"}
    public static void trackOverwrite(String appId,String eventJson) {
        JSONObject event = stringToJSONObject(eventJson);
        TDAnalytics.trackOverwritable(event.optString("eventName"), event.optJSONObject("properties"),
                event.optString("eventId"), appId(appId));
    }
    // {"eventName", "properties", "eventId"}
    public static void trackUpdate(String appId,String eventJson) {
        JSONObject event = stringToJSONObject(eventJson);
        TDAnalytics.trackUpdatable(event.optString("eventName"), event.optJSONObject("properties"),
                event.optString("eventId"), appId(appId));
    }
    public static void userAppend(String appId,String params) {
        TDAnalytics.userAppend(stringToJSONObject(params), appId(appId));
    }
    public static void userUniqAppend(String appId,String params) {
        TDAnalytics.userUniqAppend(stringToJSONObject(params), appId(appId));
    }
    public static void setSuperProperties(String appId,String params) {
        TDAnalytics.setSuperProperties(stringToJSONObject(params), appId(appId));
    }
    public static void userAdd(String appId,String params) {
        TDAnalytics.userAdd(stringToJSONObject(params), appId(appId));
    }
    public static void userDel(String appId) {
        TDAnalytics.userDelete(appId(appId));
    }
    public static void userSetOnce(String appId,String params) {
        TDAnalytics.userSetOnce(stringToJSONObject(params), appId(appId));
    }
    // params is the name of the user property to remove.
    public static void userUnset(String appId,String params) {
        TDAnalytics.userUnset(params, appId(appId));
    }

    public static void logout(String appId) {
        TDAnalytics.logout(appId(appId));
    }

    public static String getAccountId(String appId) {
        return TDAnalytics.getAccountId(appId(appId));
    }
    public static String getDistinctId(String appId) {
        return TDAnalytics.getDistinctId(appId(appId));
    }
    // params is the name of the event to time.
    public static void timeEvent(String appId,String params) {
        TDAnalytics.timeEvent(params, appId(appId));
    }

    public static String  getSuperProperties(String appId) {
        return TDAnalytics.getSuperProperties(appId(appId)).toString();
    }
    public static void clearSuperProperties(String appId) {
        TDAnalytics.clearSuperProperties(appId(appId));
    }
    // params is the name of the super property to remove.
    public static void unsetSuperProperty(String appId,String params) {
        TDAnalytics.unsetSuperProperty(params, appId(appId));
    }
    // params names the status: PAUSE, STOP, SAVE_ONLY or NORMAL.
    public static void setTrackStatus(String appId,String params) {
        try {
            TDAnalytics.setTrackStatus(TDAnalytics.TDTrackStatus.valueOf(params.toUpperCase(Locale.US)), appId(appId));
        } catch (Exception e) {
            Log.w("CocosCreatorProxyApi", "unknown track status " + params);
        }
    }
    // params is the distinct id.
    public static void identify(String appId,String params) {
        TDAnalytics.setDistinctId(params, appId(appId));
    }

    // params is the account id.
    public static void login(String appId,String params) {
        TDAnalytics.login(params, appId(appId));
    }

    /**
     * This is the only track entry point, and it takes four strings.
     * They are the app id, the event {"eventName", "properties"}, its time (ThinkingData's
     * format, or empty for now) and its time zone id (or empty for the device's).
     */
    public static void track(String appId,String eventJson,String time,String timeZone) {
        JSONObject event = stringToJSONObject(eventJson);
        TDAnalytics.track(event.optString("eventName"), event.optJSONObject("properties"), ccDateFromString(time),
                timeZone == null || timeZone.isEmpty() ? null : TimeZone.getTimeZone(timeZone), appId(appId));
    }

    // The auto-track types already on for the app id, 0 when none.
    private static int currentAutoTrack(String appId) {
        Integer types = sAutoTracks.get(appId);
        return types == null ? 0 : types;
    }
    public static String getPresetProperties(String appId) {
        return TDAnalytics.getPresetProperties(appId(appId)).toString();
    }


    public static void flush(String appId) {
        TDAnalytics.flush(appId(appId));
    }
    public static void userSet(String appId,String params) {
        TDAnalytics.userSet(stringToJSONObject(params), appId(appId));
    }

    /**
     * The two sum overloads differ only in how many ints they take.
     */
    public static int sum(int numA, int numB) {
        return numA + numB;
    }
    public static int sum(int numA) {
        return numA;
    }

    /**
     * Supplies the properties for auto-tracked events: each one carries the auto-track type that
     * produced it. The class keeps no state of its own.
     */
    static class AutoTrackPropertiesHandler implements TDAnalytics.TDAutoTrackEventHandler {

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
}
