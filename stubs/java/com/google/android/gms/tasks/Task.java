// Stand-in for Play services Tasks' Task: completes once; listeners run on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    Task() {
    }

    void complete(TResult result, Exception exception) {
        List<Runnable> run;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : run) {
            post(r);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Runs r on the main looper once this task is complete. */
    private Task<TResult> whenComplete(Runnable r) {
        synchronized (this) {
            if (!complete) {
                waiting.add(r);
                return this;
            }
        }
        post(r);
        return this;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // Throws a private class here; Play services throws its public
            // RuntimeExecutionException, which callers can catch by type.
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    public synchronized <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (complete && exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return whenComplete(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        return whenComplete(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        return whenComplete(() -> listener.onComplete(this));
    }

    /** The returned task ends as the continuation's task ends, or fails with what it throws. */
    public <R> Task<R> continueWithTask(final Continuation<TResult, Task<R>> continuation) {
        final TaskCompletionSource<R> next = new TaskCompletionSource<>();
        whenComplete(() -> {
            Task<R> then;
            try {
                then = continuation.then(this);
            } catch (RuntimeExecutionException e) {
                next.setException((Exception) e.getCause());
                return;
            } catch (Exception e) {
                next.setException(e);
                return;
            }
            if (then == null) {
                next.setException(new NullPointerException("Continuation returned null"));
                return;
            }
            then.whenComplete(() -> next.getTask().complete(then.result, then.exception));
        });
        return next.getTask();
    }

    /** What getResult() throws for a failed task; carries the task's exception. */
    private static final class RuntimeExecutionException extends RuntimeException {
        RuntimeExecutionException(Exception cause) {
            super(cause);
        }
    }
}
