// Stand-in for ThinkingData's TDAnalytics: per-app-id state in memory; events recorded and logged, never sent.
package cn.thinkingdata.analytics;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class TDAnalytics {
    private static final String TAG = "TDAnalytics";
    /**
     * A random UUID made once per class load, so it changes on every run, while ThinkingData's SDK
     * keeps the same device id across launches.
     */
    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private static final Map<String, Instance> instances = new HashMap<>();
    private static final List<TrackedEvent> events = Collections.synchronizedList(new ArrayList<>());
    private static String libName = "Android";
    private static String libVersion = "";

    public interface TDAutoTrackEventHandler {
        JSONObject getAutoTrackEventProperties(int type, JSONObject properties);
    }

    public interface TDDynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    public static final class TDAutoTrackEventType {
        public static final int APP_START = 1;
        public static final int APP_INSTALL = 32;
    }

    public enum TDTrackStatus { PAUSE, STOP, SAVE_ONLY, NORMAL }

    /** One recorded event: "track", "track_first", "track_update", "track_overwrite" or a user_* operation. */
    public static class TrackedEvent {
        public final String appId, type, name, distinctId, accountId;
        public final JSONObject properties;

        TrackedEvent(Instance i, String type, String name, JSONObject properties) {
            this.appId = i.appId;
            this.type = type;
            this.name = name;
            this.distinctId = i.distinctId;
            this.accountId = i.accountId;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return appId + " " + type + " " + name + " distinct=" + distinctId + " account=" + accountId + " " + properties;
        }
    }

    private static class Instance {
        final String appId;
        final String serverUrl;
        String distinctId = DEVICE_ID;
        String accountId;
        JSONObject superProperties = new JSONObject();
        TDDynamicSuperPropertiesHandler dynamicHandler;
        TDAutoTrackEventHandler autoTrackHandler;
        int autoTrackTypes;
        TDTrackStatus status = TDTrackStatus.NORMAL;
        final Map<String, Long> timers = new HashMap<>();

        Instance(String appId, String serverUrl) {
            this.appId = appId;
            this.serverUrl = serverUrl;
        }
    }

    /** Every event recorded so far, oldest first. */
    public static List<TrackedEvent> trackedEvents() {
        return events;
    }

    public static synchronized void init(TDConfig config) {
        if (!instances.containsKey(config.appId)) {
            instances.put(config.appId, new Instance(config.appId, config.serverUrl));
        }
        Log.i(TAG, "init " + config.appId + " -> " + config.serverUrl);
    }

    /** A light instance shares its parent's receiver but keeps its own ids and properties. */
    public static synchronized String lightInstance(String appId) {
        Instance parent = get(appId);
        if (parent == null) {
            return null;
        }
        String token = appId + "_light_" + instances.size();
        instances.put(token, new Instance(token, parent.serverUrl));
        return token;
    }

    public static synchronized void setCustomerLibInfo(String name, String version) {
        libName = name;
        libVersion = version;
    }

    public static String getDeviceId() {
        return DEVICE_ID;
    }

    public static synchronized JSONObject getPresetProperties(String appId) {
        JSONObject preset = new JSONObject();
        put(preset, "#device_id", DEVICE_ID);
        put(preset, "#lib", libName);
        put(preset, "#lib_version", libVersion);
        put(preset, "#os_version", Build.VERSION.RELEASE);
        return preset;
    }

    public static synchronized void track(String name, JSONObject properties, Date time, TimeZone timeZone, String appId) {
        Instance i = get(appId);
        if (i != null) {
            JSONObject all = eventProperties(i, properties);
            Long start = i.timers.remove(name);
            if (start != null) {
                put(all, "#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
            }
            record(new TrackedEvent(i, "track", name, all), i);
        }
    }

    public static synchronized void trackFirst(String name, JSONObject properties, String firstCheckId, String appId) {
        trackWithId("track_first", name, properties, "#first_check_id", firstCheckId == null ? DEVICE_ID : firstCheckId, appId);
    }

    public static synchronized void trackUpdatable(String name, JSONObject properties, String eventId, String appId) {
        trackWithId("track_update", name, properties, "#event_id", eventId, appId);
    }

    public static synchronized void trackOverwritable(String name, JSONObject properties, String eventId, String appId) {
        trackWithId("track_overwrite", name, properties, "#event_id", eventId, appId);
    }

    private static void trackWithId(String type, String name, JSONObject properties, String idKey, String id, String appId) {
        Instance i = get(appId);
        if (i != null) {
            JSONObject all = eventProperties(i, properties);
            put(all, idKey, id);
            record(new TrackedEvent(i, type, name, all), i);
        }
    }

    public static synchronized void timeEvent(String name, String appId) {
        Instance i = get(appId);
        if (i != null) {
            i.timers.put(name, SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void userSet(JSONObject properties, String appId) {
        userOperation("user_set", properties, appId);
    }

    public static synchronized void userSetOnce(JSONObject properties, String appId) {
        userOperation("user_setOnce", properties, appId);
    }

    public static synchronized void userAdd(JSONObject properties, String appId) {
        userOperation("user_add", properties, appId);
    }

    public static synchronized void userAppend(JSONObject properties, String appId) {
        userOperation("user_append", properties, appId);
    }

    public static synchronized void userUniqAppend(JSONObject properties, String appId) {
        userOperation("user_uniq_append", properties, appId);
    }

    /** The receiver keeps the user's profile: here each operation is only recorded. */
    private static void userOperation(String type, JSONObject properties, String appId) {
        Instance i = get(appId);
        if (i != null && properties != null) {
            record(new TrackedEvent(i, type, null, copy(properties)), i);
        }
    }

    public static synchronized void userUnset(String property, String appId) {
        Instance i = get(appId);
        if (i != null) {
            record(new TrackedEvent(i, "user_unset", property, new JSONObject()), i);
        }
    }

    public static synchronized void userDelete(String appId) {
        Instance i = get(appId);
        if (i != null) {
            record(new TrackedEvent(i, "user_del", null, new JSONObject()), i);
        }
    }

    public static synchronized void setSuperProperties(JSONObject properties, String appId) {
        Instance i = get(appId);
        if (i != null && properties != null) {
            merge(i.superProperties, properties);
        }
    }

    public static synchronized void unsetSuperProperty(String property, String appId) {
        Instance i = get(appId);
        if (i != null) {
            i.superProperties.remove(property);
        }
    }

    public static synchronized void clearSuperProperties(String appId) {
        Instance i = get(appId);
        if (i != null) {
            i.superProperties = new JSONObject();
        }
    }

    public static synchronized JSONObject getSuperProperties(String appId) {
        Instance i = get(appId);
        return i == null ? new JSONObject() : copy(i.superProperties);
    }

    public static synchronized void setDynamicSuperProperties(TDDynamicSuperPropertiesHandler handler, String appId) {
        Instance i = get(appId);
        if (i != null) {
            i.dynamicHandler = handler;
        }
    }

    /** Types enabled for the first time record their start events at once: the app is running. */
    public static synchronized void enableAutoTrack(int types, TDAutoTrackEventHandler handler, String appId) {
        Instance i = get(appId);
        if (i == null) {
            return;
        }
        int added = types & ~i.autoTrackTypes;
        i.autoTrackTypes |= types;
        i.autoTrackHandler = handler;
        // Here ta_app_install is recorded in every process that first enables APP_INSTALL, while
        // ThinkingData's SDK records it only on the first launch after the app is installed.
        if ((added & TDAutoTrackEventType.APP_INSTALL) != 0) {
            autoTrack(i, TDAutoTrackEventType.APP_INSTALL, "ta_app_install");
        }
        if ((added & TDAutoTrackEventType.APP_START) != 0) {
            autoTrack(i, TDAutoTrackEventType.APP_START, "ta_app_start");
        }
    }

    private static void autoTrack(Instance i, int type, String name) {
        JSONObject all = eventProperties(i, null);
        if (i.autoTrackHandler != null) {
            merge(all, i.autoTrackHandler.getAutoTrackEventProperties(type, copy(all)));
        }
        record(new TrackedEvent(i, "track", name, all), i);
    }

    public static synchronized void login(String accountId, String appId) {
        Instance i = get(appId);
        if (i != null) {
            i.accountId = accountId;
        }
    }

    public static synchronized void logout(String appId) {
        Instance i = get(appId);
        if (i != null) {
            i.accountId = null;
        }
    }

    public static synchronized void setDistinctId(String distinctId, String appId) {
        Instance i = get(appId);
        if (i != null) {
            i.distinctId = distinctId;
        }
    }

    public static synchronized String getDistinctId(String appId) {
        Instance i = get(appId);
        return i == null ? null : i.distinctId;
    }

    public static synchronized String getAccountId(String appId) {
        Instance i = get(appId);
        return i == null ? null : i.accountId;
    }

    /** PAUSE and STOP drop events; SAVE_ONLY and NORMAL record them. */
    public static synchronized void setTrackStatus(TDTrackStatus status, String appId) {
        Instance i = get(appId);
        if (i != null) {
            i.status = status;
        }
    }

    public static synchronized void flush(String appId) {
        Instance i = get(appId);
        if (i != null) {
            Log.i(TAG, "flush " + appId + ": events stay in memory, nothing is sent to " + i.serverUrl);
        }
    }

    private static Instance get(String appId) {
        Instance i = instances.get(appId);
        if (i == null) {
            Log.w(TAG, "no instance for app id " + appId);
        }
        return i;
    }

    /** Super properties, then the dynamic ones, then the event's own; later ones win. */
    private static JSONObject eventProperties(Instance i, JSONObject own) {
        JSONObject all = copy(i.superProperties);
        if (i.dynamicHandler != null) {
            merge(all, i.dynamicHandler.getDynamicSuperProperties());
        }
        merge(all, own);
        return all;
    }

    private static void record(TrackedEvent event, Instance i) {
        if (i.status == TDTrackStatus.PAUSE || i.status == TDTrackStatus.STOP) {
            Log.i(TAG, "dropped (" + i.status + "): " + event);
            return;
        }
        events.add(event);
        Log.i(TAG, event.toString());
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from != null) {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                String key = it.next();
                put(into, key, from.opt(key));
            }
        }
    }

    private static JSONObject copy(JSONObject object) {
        JSONObject copy = new JSONObject();
        merge(copy, object);
        return copy;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "bad value for " + key + ": " + e.getMessage());
        }
    }
}
