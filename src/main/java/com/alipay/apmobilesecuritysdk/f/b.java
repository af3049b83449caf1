/*
 * Keeps a single queue of Runnables. It starts a worker thread only when a task arrives and no
 * worker is recorded.
 */
package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

public final class b {
    private static b a = new b();
    Thread b = null;
    LinkedList<Runnable> c = new LinkedList<>();

    public static b a() {
        return a;
    }

    public final synchronized void a(Runnable runnable) {
        this.c.add(runnable);
        // A worker clears this field when it exits, so the next submission starts a fresh thread.
        if (this.b == null) {
            this.b = new Thread(new c(this));
            this.b.start();
        }
    }
}
