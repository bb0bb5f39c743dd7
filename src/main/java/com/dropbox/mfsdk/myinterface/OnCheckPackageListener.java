/*
 * Single-method callback with no call for the case where the check finds nothing.
 */
package com.dropbox.mfsdk.myinterface;

/**
 * Package check result: called when a forbidden package is installed.
 */
public interface OnCheckPackageListener {
    void onDisable();
}
