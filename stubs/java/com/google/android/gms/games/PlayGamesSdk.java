// Stand-in for Play Games' PlayGamesSdk: initialize only logs.
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

public final class PlayGamesSdk {
    public static void initialize(Context context) {
        Log.i("PlayGamesSdk", "initialized for " + context.getPackageName());
    }
}
