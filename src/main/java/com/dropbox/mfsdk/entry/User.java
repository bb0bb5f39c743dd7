/*
 * Mutable bean with private fields behind getters and setters, so JSON mapping and later signing
 * work through the accessors. Every value starts null or zero until the parser or a setter fills
 * it, and signature stays null until it is set.
 */
package com.dropbox.mfsdk.entry;

/**
 * The logged-in account as the server returns it; signed by Crypto before the game sees it.
 */
public class User {
    private String uid;
    private String username;
    private String userType;
    private String token;
    /**
     * An int flag rather than a boolean, read and written only through getNew and setNew.
     */
    private int isNew;
    private String signature;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getNew() {
        return isNew;
    }

    public void setNew(int isNew) {
        this.isNew = isNew;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
