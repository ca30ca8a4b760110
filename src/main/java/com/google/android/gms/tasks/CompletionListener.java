package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/**
 * One completion listener with the executor it runs on.
 */
final class CompletionListener<TResult> {
    private final Executor executor;

    private final OnCompleteListener<TResult> listener;

    CompletionListener(Executor executor, OnCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Runs the listener with the completed task on its executor.
     */
    void onComplete(final Task<TResult> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(task);
            }
        });
    }
}
