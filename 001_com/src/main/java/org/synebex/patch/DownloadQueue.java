/*
 * Holds the single download queue. addTask records the task and passes it to a pool of three
 * daemon threads, so a fourth task waits until one of them finishes. The tasks list tracks work
 * that has not finished and is the list cancelAll walks. Each worker removes its task when run
 * returns or throws.
 */
package org.synebex.patch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** 下载队列: runs up to three downloads at once. */
public class DownloadQueue {
    private static final DownloadQueue instance = new DownloadQueue();
    /**
     * Copy-on-write, so cancelAll can iterate while worker threads remove finished tasks.
     */
    private final List<DownloadTask> tasks = new CopyOnWriteArrayList<DownloadTask>();
    private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "zenlavia-download");
            // Daemon threads do not keep the VM alive while downloads are pending.
            t.setDaemon(true);
            return t;
        }
    });

    public static DownloadQueue getInstance() {
        return instance;
    }

    public void addTask(final DownloadTask task) {
        tasks.add(task);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Placed in finally so that a task that throws is still removed from the list.
                    tasks.remove(task);
                }
            }
        });
    }

    /** Stops the waiting and running downloads; their listeners hear nothing more. */
    public void cancelAll() {
        for (DownloadTask task : tasks) {
            // DownloadTask checks this flag between retries and between buffer reads, then returns
            // without calling its listener. Tasks still waiting in the pool start, see the flag,
            // and end at once.
            task.cancelled = true;
        }
        // Only the tracking list is cleared; tasks added after this call run normally.
        tasks.clear();
    }
}
