package com.google.android.gms.c;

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

/** Job 19: a task completes once; its listeners run once each on their own executors. */
public class TaskTest {
    /** Runs each listener at once and counts how often it was asked to. */
    static class CountingExecutor implements Executor {
        int runs;

        @Override
        public void execute(Runnable command) {
            runs++;
            command.run();
        }
    }

    @Test
    public void resultReachesListenersAddedBeforeAndAfterCompletionOnce() {
        h<String> task = new h<>();
        List<String> seen = new ArrayList<>();
        CountingExecutor before = new CountingExecutor();
        CountingExecutor after = new CountingExecutor();
        task.a(before, t -> seen.add("before:" + t.a()));
        assertTrue(seen.isEmpty());

        task.a("done");
        task.a(after, t -> seen.add("after:" + t.a()));

        assertEquals(List.of("before:true", "after:true"), seen);
        assertEquals(1, before.runs);
        assertEquals(1, after.runs);
        assertNull(task.b());
    }

    @Test
    public void completesOnlyOnce() {
        h<String> task = new h<>();
        task.a("first");
        IllegalStateException again = assertThrows(IllegalStateException.class, () -> task.a("second"));
        assertEquals("Task is already complete", again.getMessage());
        assertThrows(IllegalStateException.class, () -> task.a(new Exception("late")));

        assertFalse(task.b(new Exception("late")));
        assertTrue(task.a());
        assertNull(task.b());
    }

    @Test
    public void failureKeepsItsException() {
        h<String> task = new h<>();
        Exception cause = new Exception("broken");
        assertTrue(task.b(cause));
        assertFalse(task.a());
        assertSame(cause, task.b());

        h<String> other = new h<>();
        NullPointerException npe = assertThrows(NullPointerException.class, () -> other.a((Exception) null));
        assertEquals("Exception must not be null", npe.getMessage());
        assertThrows(NullPointerException.class, () -> other.b(null));
        assertFalse(other.a());
    }
}
