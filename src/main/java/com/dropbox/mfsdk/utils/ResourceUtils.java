/*
 * Finds resources by name in the app's own package (getPackageName()), without a generated R
 * class. getIdentifier returns 0 for an unknown name. The getId result is then an id that
 * findViewById does not match, while the drawable and string getters throw
 * Resources.NotFoundException.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resources of the host package looked up by name.
 */
public class ResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // A name must match exactly, with no extension; the type is "id", "layout", "drawable" or
        // "string".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static Drawable getDrawable(Context context, String name) {
        // Uses the current theme of the given context.
        return context.getDrawable(getDrawableId(context, name));
    }

    public static String getStringText(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }
}
