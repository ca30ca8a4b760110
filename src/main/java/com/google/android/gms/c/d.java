package com.google.android.gms.c;

import java.util.concurrent.Executor;

/**
 * One completion listener with the executor it runs on.
 */
final class d<TResult> {
    private final Executor executor;

    private final a_2<TResult> listener;

    d(Executor executor, a_2<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Runs the listener with the completed task on its executor.
     */
    void a(final b<TResult> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.a(task);
            }
        });
    }
}
