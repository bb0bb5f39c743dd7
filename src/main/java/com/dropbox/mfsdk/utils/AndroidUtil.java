/*
 * Thin helpers: the device's Android ID, plus string and drawable lookups that pass the name on to
 * ResourceUtils.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

/**
 * Device id and resources looked up by name.
 */
public class AndroidUtil {

    public static String getAndroidId(Context context) {
        // The secure setting ANDROID_ID; UserCrypto derives its key from it, so a different value
        // makes stored logins unreadable.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getStringResource(Context context, String name) {
        return ResourceUtils.getStringText(context, name);
    }

    public static Drawable getDrawableResource(Context context, String name) {
        return ResourceUtils.getDrawable(context, name);
    }
}
