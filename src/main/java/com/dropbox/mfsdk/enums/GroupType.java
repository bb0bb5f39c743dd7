/*
 * Holds a single constant; name() gives "Facebook" exactly as declared.
 */
package com.dropbox.mfsdk.enums;

/**
 * The player communities the game can open a group page for.
 */
public enum GroupType {
    Facebook
}
