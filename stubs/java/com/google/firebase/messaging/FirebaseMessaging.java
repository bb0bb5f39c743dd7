// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: this app instance's registration token, made on first request, dropped by deleteToken.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final SecureRandom random = new SecureRandom();
    private String token;

    /** Needs the default FirebaseApp started. */
    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The current token; a new one after deleteToken. */
    public Task<String> getToken() {
        // Completes at once with no network in this stub; FCM gets the token from its servers, and
        // the task can fail.
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        synchronized (this) {
            if (token == null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 32; i++) {
                    sb.append(Character.forDigit(random.nextInt(16), 16));
                }
                token = sb.toString();
            }
            source.setResult(token);
        }
        return source.getTask();
    }

    public Task<Void> deleteToken() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        synchronized (this) {
            token = null;
        }
        source.setResult(null);
        return source.getTask();
    }
}
