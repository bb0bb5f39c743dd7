// Stand-in for Tapjoy's TJConnectListener: hears whether Tapjoy.connect succeeded.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure(int errorCode, String errorMessage);
}
