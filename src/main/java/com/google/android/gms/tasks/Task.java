package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/**
 * A task that completes once, with a result or an exception.
 */
public abstract class Task<TResult> {
    /**
     * Adds a listener that runs on the executor once the task is complete.
     */
    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

    /**
     * Whether the task completed with a result.
     */
    public abstract boolean isSuccessful();

    /**
     * The exception the task failed with, or null.
     */
    public abstract Exception getException();
}
