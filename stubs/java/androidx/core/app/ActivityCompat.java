// Stand-in for AndroidX core's ActivityCompat: hands on to the framework's Activity.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Calls the framework method with no API-level check, while AndroidX returns false below
        // API 23.
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
