/*
 * Runs each task on one shared cached pool, which starts a thread when none is idle and reuses
 * idle ones; the factory names each thread zenlavia-task.
 */
package org.synebex.patch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Runs requests off the calling thread. */
public class TaskExecutor {
    private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "zenlavia-task");
            // Daemon threads don't keep the JVM running for tasks still in progress.
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable task) {
        pool.execute(task);
    }
}
