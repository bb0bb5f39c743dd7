// Stand-in for Facebook's GraphRequest: the "me" request, answered for the local user on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Failures reach the callback only as a null object; Facebook's GraphResponse would also
        // carry the error.
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me(), new GraphResponse()));
    }

    /** The token's user with the asked "fields" it has (id always); null for an unknown token. */
    private JSONObject me() {
        if (accessToken == null || !LocalUser.ID.equals(accessToken.getUserId())) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            me.put("id", LocalUser.ID);
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                if (field.trim().equals("name")) {
                    me.put("name", LocalUser.NAME);
                } else if (field.trim().equals("email")) {
                    // This is given even without the email permission, which Facebook requires
                    // before it answers email.
                    me.put("email", LocalUser.EMAIL);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
