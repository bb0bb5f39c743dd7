/*
 * Three outcomes that share no method: success, cancellation by the player, or failure with a
 * message.
 */
package com.dropbox.mfsdk.myinterface;

/**
 * Outcome of a share to Facebook or LINE.
 */
public interface ShareCallback {
    void onSuccess();

    void onCancel();

    void onFailure(String message);
}
