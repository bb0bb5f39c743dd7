// Stand-in for Facebook's LoginManager: log-in is an activity result that answers the local user.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LocalUser;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    static final int REQUEST_CODE = 64206;
    static final String EXTRA_RESULT = "com.facebook.LoginFragment:Result";
    private static final LoginManager instance = new LoginManager();

    private String messengerPageId;

    public static LoginManager getInstance() {
        return instance;
    }

    /** No token is kept between log-ins here, so there is none to drop. */
    public void logOut() {
    }

    public LoginManager setMessengerPageId(String pageId) {
        messengerPageId = pageId;
        return this;
    }

    /** The result reaches callback when the activity hands its results to callbackManager. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            Bundle result = data == null ? null : data.getBundleExtra(EXTRA_RESULT);
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || result == null) {
                callback.onError(new FacebookException("Login failed"));
            } else {
                // Only the user id comes back: unlike Facebook, this stub drops the granted
                // permissions and sets no current AccessToken.
                callback.onSuccess(new LoginResult(new AccessToken(result.getString("user_id"))));
            }
        });
    }

    /** Starts the log-in; its intent, handed back as the result, logs the local user in. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Bundle result = new Bundle();
        result.putString("user_id", LocalUser.ID);
        result.putStringArrayList("permissions", new ArrayList<>(permissions));
        if (messengerPageId != null) {
            result.putString("messenger_page_id", messengerPageId);
        }
        activity.startActivityForResult(new Intent("com.facebook.LOGIN").putExtra(EXTRA_RESULT, result), REQUEST_CODE);
    }
}
