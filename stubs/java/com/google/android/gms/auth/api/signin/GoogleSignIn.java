// Stand-in for Google Sign-In's GoogleSignIn: makes clients and reads the account from a sign-in result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** A result without an account (none, or cancelled) fails with status 12501. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        if (data == null || data.getStringExtra(GoogleSignInClient.EXTRA_ID) == null) {
            source.setException(new ApiException(12501, "Sign in cancelled"));
        } else {
            source.setResult(new GoogleSignInAccount(data.getStringExtra(GoogleSignInClient.EXTRA_ID),
                    data.getStringExtra(GoogleSignInClient.EXTRA_EMAIL),
                    data.getStringExtra(GoogleSignInClient.EXTRA_NAME)));
        }
        return source.getTask();
    }
}
