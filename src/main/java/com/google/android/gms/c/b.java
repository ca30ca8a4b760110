package com.google.android.gms.c;

import java.util.concurrent.Executor;

/**
 * A task that completes once, with a result or an exception.
 */
public abstract class b<TResult> {
    /**
     * Adds a listener that runs on the executor once the task is complete.
     */
    public abstract b<TResult> a(Executor executor, a_2<TResult> listener);

    /**
     * Whether the task completed with a result.
     */
    public abstract boolean a();

    /**
     * The exception the task failed with, or null.
     */
    public abstract Exception b();
}
