/*
 * Exercises CompletableTask: a listener added before completion fires when setResult runs, one
 * added after fires at once, and each goes through its own executor exactly one time. A second
 * completion of either kind throws IllegalStateException, while trySetException reports false and
 * keeps the first outcome. A failure keeps the same exception instance, and both setters reject a
 * null exception with NullPointerException.
 */
package com.google.android.gms.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

/** A task completes once; its listeners run once each on their own executors. */
public class TaskTest {
    /** Runs each listener at once and counts how often it was asked to. */
    static class CountingExecutor implements Executor {
        int runs;

        @Override
        public void execute(Runnable command) {
            runs++;
            // Running inline means the listener has already run when execute returns, so the
            // asserts need no waiting.
            command.run();
        }
    }

    @Test
    public void resultReachesListenersAddedBeforeAndAfterCompletionOnce() {
        CompletableTask<String> task = new CompletableTask<>();
        List<String> seen = new ArrayList<>();
        CountingExecutor before = new CountingExecutor();
        CountingExecutor after = new CountingExecutor();
        task.addOnCompleteListener(before, t -> seen.add("before:" + t.isSuccessful()));
        // Registering on an incomplete task does not invoke the listener yet.
        assertTrue(seen.isEmpty());

        task.setResult("done");
        task.addOnCompleteListener(after, t -> seen.add("after:" + t.isSuccessful()));

        // The order shows the first listener fired during setResult and the second when it was
        // added.
        assertEquals(List.of("before:true", "after:true"), seen);
        assertEquals(1, before.runs);
        assertEquals(1, after.runs);
        assertNull(task.getException());
    }

    @Test
    public void completesOnlyOnce() {
        CompletableTask<String> task = new CompletableTask<>();
        task.setResult("first");
        IllegalStateException again = assertThrows(IllegalStateException.class, () -> task.setResult("second"));
        assertEquals("Task is already complete", again.getMessage());
        assertThrows(IllegalStateException.class, () -> task.setException(new Exception("late")));

        // The try form returns false instead of throwing, and the original success stays in place.
        assertFalse(task.trySetException(new Exception("late")));
        assertTrue(task.isSuccessful());
        assertNull(task.getException());
    }

    @Test
    public void failureKeepsItsException() {
        CompletableTask<String> task = new CompletableTask<>();
        Exception cause = new Exception("broken");
        assertTrue(task.trySetException(cause));
        assertFalse(task.isSuccessful());
        assertSame(cause, task.getException());

        CompletableTask<String> other = new CompletableTask<>();
        NullPointerException npe = assertThrows(NullPointerException.class, () -> other.setException(null));
        assertEquals("Exception must not be null", npe.getMessage());
        // A late completion gets false, but a null does not: the try form throws as well.
        assertThrows(NullPointerException.class, () -> other.trySetException(null));
        assertFalse(other.isSuccessful());
    }
}
