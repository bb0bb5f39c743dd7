// Stand-in for Firebase Analytics: records each event with its values and writes it to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    /** Every event logged in this process, in order, with a copy of its values. */
    public static final List<Pair<String, Bundle>> loggedEvents = new CopyOnWriteArrayList<>();
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle values = params == null ? null : new Bundle(params);
        // Every name is kept here; Firebase Analytics drops events whose names are invalid, such
        // as reserved or too-long names.
        loggedEvents.add(Pair.create(name, values));
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + values);
    }
}
