/*
 * Fields map onto the entry answer's JSON keys by name, snake case included, so renaming a field
 * stops that value from being filled.
 */
package com.dropbox.mfsdk.entry;

import java.util.List;

/**
 * The entry answer: the app's config, its notice, the accounts saved on this device and the user
 * logged in automatically (null when none is).
 */
public class Init {
    public MFConfig config;
    public Notice notice;
    public List<MFSimpleAccount> device_users;
    public User user;

    /**
     * A non-empty content sends the user through the forced update.
     */
    public static class Notice {
        public String content;
        public String href;
        /**
         * Kept as text, not as a boolean.
         */
        public String force;
    }
}
