/*
 * Callback for a data pull: a business code and results, or a failure message.
 */
package com.dropbox.mfsdk.myinterface;

public interface OnPullDataListener {
    int ERROR = 2;
    void onSuccess(int bizCode, Object[] args);
    void onFailure(int bizCode, String msg);
}
