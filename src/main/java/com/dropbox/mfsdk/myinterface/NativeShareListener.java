/*
 * Two separate calls: showing the sheet and the later pick. Having no cancel method, it gives no
 * signal when the player picks nothing.
 */
package com.dropbox.mfsdk.myinterface;

import android.content.ComponentName;

/**
 * The system share sheet: onSuccess when it is shown, onShared with the target the player picks.
 */
public interface NativeShareListener {
    void onSuccess();

    void onShared(ComponentName componentName);
}
