/*
 * Keeps a single queue of Runnables. It starts a worker thread only when a task arrives and no
 * worker is recorded.
 */
package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

public final class b {
    private static b instance = new b();
    Thread worker = null;
    LinkedList<Runnable> tasks = new LinkedList<>();

    public static b a() {
        return instance;
    }

    public final synchronized void a(Runnable runnable) {
        this.tasks.add(runnable);
        // A worker clears this field when it exits, so the next submission starts a fresh thread.
        if (this.worker == null) {
            this.worker = new Thread(new c(this));
            this.worker.start();
        }
    }
}
