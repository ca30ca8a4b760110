package com.google.android.gms.c;

/**
 * Told when a task completes.
 */
public interface a_2<TResult> {
    void a(b<TResult> task);
}
