/*
 * Holds the one-time outcome of a task, set by setResult, setException or trySetException, and
 * hands the task to listeners queued with addOnCompleteListener. The flag, result and exception
 * are guarded by lock, while ListenerQueue is flushed after that lock is released. A listener
 * added before completion waits until the completing call flushes it; one added after is flushed
 * at once.
 */
package com.google.android.gms.tasks;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;

final class CompletableTask<TResult> extends Task<TResult> {
    /**
     * Set at most once, under lock, and never cleared.
     */
    private boolean complete;

    private TResult result;

    private Exception exception;

    private final Object lock = new Object();

    private final ListenerQueue<TResult> listenerQueue = new ListenerQueue<>();

    private final void checkNotComplete() {
        Preconditions.checkState(!complete, "Task is already complete");
    }

    /**
     * Reads the flag under the lock but flushes the listeners after releasing it. Does nothing
     * while incomplete.
     */
    private final void flushIfComplete() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listenerQueue.flush(this);
    }

    @Override
    public final Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        // Queued before the completion check, so a completion racing with this call still flushes
        // the listener; ListenerQueue polls each listener out only once.
        listenerQueue.add(new CompletionListener<>(executor, listener));
        flushIfComplete();
        return this;
    }

    public final void setException(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (lock) {
            checkNotComplete();
            complete = true;
            this.exception = exception;
        }
        listenerQueue.flush(this);
    }

    public final void setResult(TResult result) {
        synchronized (lock) {
            checkNotComplete();
            // A null result still counts as success, since isSuccessful only needs complete with
            // no exception.
            complete = true;
            this.result = result;
        }
        listenerQueue.flush(this);
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /**
     * Unlike setException, this returns false instead of failing when already complete, so the
     * first completion wins.
     */
    public final boolean trySetException(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            this.exception = exception;
        }
        listenerQueue.flush(this);
        return true;
    }
}
