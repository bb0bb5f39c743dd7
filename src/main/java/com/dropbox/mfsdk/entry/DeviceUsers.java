/*
 * Serializable holder for the device's saved accounts, so the whole list can go into ECache as one
 * object and come back through getAsObject. The constructor copies the given list into an
 * ArrayList so the field is of a serializable type. getAccounts hands out that internal list
 * itself.
 */
package com.dropbox.mfsdk.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's saved accounts from the entry answer, cached under "mf_account".
 */
public class DeviceUsers implements Serializable {
    /**
     * A fixed id lets an object cached by one build be read back by another, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private final ArrayList<MFSimpleAccount> accounts;

    public DeviceUsers(List<MFSimpleAccount> accounts) {
        // A null list throws NullPointerException here. The copy stops later changes to the
        // caller's list from reaching the cached list.
        this.accounts = new ArrayList<>(accounts);
    }

    public List<MFSimpleAccount> getAccounts() {
        return accounts;
    }
}
