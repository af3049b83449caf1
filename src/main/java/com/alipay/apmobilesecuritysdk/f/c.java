/*
 * Worker loop for the queue in b. It takes tasks from the head until the list is empty and skips
 * null entries. Because it clears b's thread field on any exit, the queue stays usable after
 * failures.
 */
package com.alipay.apmobilesecuritysdk.f;

// Runs queued tasks one after another, then clears the worker thread reference
final class c implements Runnable {
    final b a;

    c(b queue) {
        a = queue;
    }

    @Override
    public final void run() {
        try {
            // Priority 0 is Android's default thread priority.
            android.os.Process.setThreadPriority(0);
            while (!a.c.isEmpty()) {
                Runnable runnable = (Runnable) a.c.get(0);
                a.c.remove(0);
                if (runnable != null) {
                    runnable.run();
                }
            }
            return;
        } catch (Exception e) {
            return;
        } finally {
            a.b = null;
        }
    }
}
