// Stand-in for Facebook's AccessToken: a logged-in user's token (callers only hand it to Graph).
package com.facebook;

public class AccessToken {
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
