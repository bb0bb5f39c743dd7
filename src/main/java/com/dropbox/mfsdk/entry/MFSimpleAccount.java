/*
 * Filled from JSON through its public fields, and serialized as part of DeviceUsers in the device
 * cache.
 */
package com.dropbox.mfsdk.entry;

import java.io.Serializable;

/**
 * An account saved on this device: its user name and the platform it comes from.
 */
public class MFSimpleAccount implements Serializable {
    /**
     * Has to stay the same for accounts already cached by DeviceUsers to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public String username;
    public String from;

    public String getUsername() {
        return username;
    }

    public String getFrom() {
        return from;
    }
}
