// Stand-in for Tapjoy's TJError: why a placement request failed.
package com.tapjoy;

public class TJError {
    /**
     * Only a message here; Tapjoy's TJError also carries an error code.
     */
    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
