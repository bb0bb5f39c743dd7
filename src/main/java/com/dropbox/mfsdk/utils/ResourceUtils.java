package com.dropbox.mfsdk.utils;

import android.content.Context;

/**
 * The SDK's resources, looked up by name in the app's package.
 */
public class ResourceUtils {
    public static String getStringText(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
