/*
 * string() returns name(), so each constant must match the config's theme value exactly, case
 * included.
 */
package com.dropbox.mfsdk.enums;

/**
 * Login screen themes named by the entry config's "theme".
 */
public enum MFTheme {
    lky, hms, emt;

    /**
     * The value the config carries for this theme.
     */
    public String string() {
        return name();
    }
}
