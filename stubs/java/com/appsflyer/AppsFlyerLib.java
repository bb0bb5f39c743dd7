// Stand-in for AppsFlyer's AppsFlyerLib: records each event with its values (loggedEvents()) and logs it.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static final List<LoggedEvent> events = Collections.synchronizedList(new ArrayList<>());

    public static class LoggedEvent {
        public final String name;
        /** Null when the event was logged without values. */
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** Every event logged so far, oldest first. */
    public static List<LoggedEvent> loggedEvents() {
        return events;
    }

    /**
     * The event is only recorded and logged, whereas the real library sends it to AppsFlyer's
     * servers after the SDK is started.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new LoggedEvent(eventName, eventValues == null ? null : new HashMap<>(eventValues)));
        Log.i("AppsFlyer", eventName + " " + eventValues);
    }
}
