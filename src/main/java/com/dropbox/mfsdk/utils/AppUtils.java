/*
 * Reads this app's own package details from the PackageManager; the version lookup never returns
 * null.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's name and version.
 */
public class AppUtils {

    /**
     * The version name of this app, "" when the package has none.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
