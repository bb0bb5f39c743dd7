// Stand-in for Google Sign-In's GoogleSignInClient: its sign-in intent carries the one local account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    static final String EXTRA_ID = "googleSignInAccount.id";
    static final String EXTRA_EMAIL = "googleSignInAccount.email";
    static final String EXTRA_NAME = "googleSignInAccount.displayName";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Handed back as the activity result, it signs the local account in. */
    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra(EXTRA_ID, "100000000000000000001")
                .putExtra(EXTRA_NAME, "Local Player");
        if (options.requestEmail) {
            intent.putExtra(EXTRA_EMAIL, "local.player@example.com");
        }
        return intent;
    }
}
