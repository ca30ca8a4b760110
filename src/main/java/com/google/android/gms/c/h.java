package com.google.android.gms.c;

import com.google.android.gms.common.internal.z;

import java.util.concurrent.Executor;

final class h<TResult> extends b<TResult> {
    private boolean c;

    private TResult d;

    private Exception e;

    private final Object a = new Object();

    private final g<TResult> b = new g<>();

    private final void c() {
        // Completing a second time is stopped by this check, so a result or exception is never
        // overwritten.
        z.a(!c, "Task is already complete");
    }

    /**
     * Reads the flag under the lock but calls b.a(this) after releasing it. Does nothing while
     * incomplete.
     */
    private final void d() {
        synchronized (a) {
            if (!c) {
                return;
            }
        }
        b.a(this);
    }

    @Override
    public final b<TResult> a(Executor executor, a_2<TResult> listener) {
        b.a(new d(executor, listener));
        d();
        return this;
    }

    public final void a(Exception exception) {
        z.a(exception, "Exception must not be null");
        synchronized (a) {
            c();
            c = true;
            this.e = exception;
        }
        b.a(this);
    }

    public final void a(TResult result) {
        synchronized (a) {
            c();
            c = true;
            d = result;
        }
        b.a(this);
    }

    @Override
    public final boolean a() {
        synchronized (a) {
            // A null result still counts as success. Only a stored exception makes this false.
            return c && e == null;
        }
    }

    @Override
    public final Exception b() {
        synchronized (a) {
            return e;
        }
    }

    /**
     * Unlike a(Exception), this returns false instead of failing when already complete, so the
     * first completion wins.
     */
    public final boolean b(Exception exception) {
        boolean success = true;
        z.a(exception, "Exception must not be null");
        synchronized (a) {
            if (c) {
                return false;
            }
            c = true;
            this.e = exception;
        }
        b.a(this);
        return success;
    }
}
