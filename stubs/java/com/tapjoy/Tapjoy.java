// Stand-in for the Tapjoy SDK entry point: connect succeeds, placements come from it, debug output goes to the log.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    private static boolean debug;
    private static boolean connected;

    public static void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        log("connect " + sdkKey + " flags " + flags + " in " + context.getPackageName());
        // Always succeeds without contacting Tapjoy, logging the key and flags only; Tapjoy's
        // connect can end in onConnectFailure.
        post(() -> {
            connected = true;
            listener.onConnectSuccess();
        });
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void onActivityStart(Activity activity) {
        log("session start " + activity);
    }

    public static void onActivityStop(Activity activity) {
        log("session stop " + activity);
    }

    static boolean isConnected() {
        return connected;
    }

    static void log(String msg) {
        if (debug) Log.d("Tapjoy", msg);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
