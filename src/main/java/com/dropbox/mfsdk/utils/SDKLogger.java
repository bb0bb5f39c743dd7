/*
 * Adds the "MFSDK-" prefix to every tag, so all SDK lines can be filtered together. Example: tag
 * "ECache" logs as "MFSDK-ECache".
 */
package com.dropbox.mfsdk.utils;

import android.util.Log;

/**
 * The SDK's log: every line goes to the Android log under the "MFSDK" prefix.
 */
public class SDKLogger {
    private static final String PREFIX = "MFSDK-";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so callers can pass null
        // freely.
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
