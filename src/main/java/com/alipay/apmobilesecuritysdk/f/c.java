/*
 * Worker loop for the queue in b. It takes tasks from the head until the list is empty and skips
 * null entries. Because it clears b's thread field on any exit, the queue stays usable after
 * failures.
 */
package com.alipay.apmobilesecuritysdk.f;

// Runs queued tasks one after another, then clears the worker thread reference
final class c implements Runnable {
    final b queue;

    c(b queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            while (true) {
                Runnable runnable;
                // Taking a task and finding the list empty happen under b's lock, the same one that
                // a submission holds, so a task added now either is taken here or starts a new worker.
                synchronized (queue) {
                    if (queue.tasks.isEmpty()) {
                        queue.worker = null;
                        return;
                    }
                    runnable = queue.tasks.remove(0);
                }
                if (runnable != null) {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        // A failing task does not stop the ones queued after it.
                    }
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            synchronized (queue) {
                if (queue.worker == Thread.currentThread()) {
                    queue.worker = null;
                }
            }
        }
    }
}
