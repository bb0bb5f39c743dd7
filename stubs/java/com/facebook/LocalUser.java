// Stand-in for the Facebook account on the device: the one local user that log-in and Graph answer.
package com.facebook;

public final class LocalUser {
    public static final String ID = "10000000000000001";
    public static final String NAME = "Local Player";
    public static final String EMAIL = "local.player@example.com";
}
