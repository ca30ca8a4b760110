package com.google.android.gms.c;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Listeners waiting for a task. Each queued listener is handed the completed task once; callers
 * may use it from several threads.
 */
final class g<TResult> {
    private final Object lock = new Object();

    private final Queue<d<TResult>> queue = new ArrayDeque<>();

    void a(d<TResult> listener) {
        synchronized (lock) {
            queue.add(listener);
        }
    }

    /**
     * Hands the completed task to every queued listener and empties the queue.
     */
    void a(b<TResult> task) {
        while (true) {
            d<TResult> listener;
            synchronized (lock) {
                listener = queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.a(task);
        }
    }
}
