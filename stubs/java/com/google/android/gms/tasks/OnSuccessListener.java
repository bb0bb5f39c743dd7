// Stand-in for Play services Tasks' OnSuccessListener: hears a task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
