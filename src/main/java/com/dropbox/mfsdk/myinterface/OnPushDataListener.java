/*
 * Callback for a data push: plain success, or a failure code and message.
 */
package com.dropbox.mfsdk.myinterface;

public interface OnPushDataListener {
    int ERROR = 2;
    void onSuccess();
    void onFailure(int code, String msg);
}
