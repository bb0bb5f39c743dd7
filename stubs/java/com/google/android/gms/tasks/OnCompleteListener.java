// Stand-in for Play services Tasks' OnCompleteListener: hears a task that succeeded or failed.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
