package com.google.android.gms.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Listeners waiting for a task. Each queued listener is handed the completed task once; callers
 * may use it from several threads.
 */
final class ListenerQueue<TResult> {
    private final Object lock = new Object();

    private final Queue<CompletionListener<TResult>> queue = new ArrayDeque<>();

    void add(CompletionListener<TResult> listener) {
        synchronized (lock) {
            queue.add(listener);
        }
    }

    /**
     * Hands the completed task to every queued listener and empties the queue.
     */
    void flush(Task<TResult> task) {
        while (true) {
            CompletionListener<TResult> listener;
            synchronized (lock) {
                listener = queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.onComplete(task);
        }
    }
}
