// Stand-in for Firebase's FirebaseApp: the default app, started once per application by FirebaseInitProvider.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        List<FirebaseApp> started = getApps(context);
        if (!started.isEmpty()) return started.get(0);
        FirebaseApp app = new FirebaseApp(context.getApplicationContext());
        apps.add(app);
        Log.i("FirebaseApp", "default app initialized for " + context.getPackageName());
        return app;
    }

    /** The default app last started; throws when Firebase has not been started. */
    public static synchronized FirebaseApp getInstance() {
        if (apps.isEmpty()) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return apps.get(apps.size() - 1);
    }

    /** The apps started in this context's application. */
    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> started = new ArrayList<>();
        for (FirebaseApp app : apps) {
            // Filters by application context in this stub; Firebase returns every app in the
            // process, whatever context is passed.
            if (app.applicationContext == context.getApplicationContext()) started.add(app);
        }
        return started;
    }
}
