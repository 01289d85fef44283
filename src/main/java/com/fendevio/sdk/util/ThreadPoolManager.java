/*
 * Runs background tasks on one shared cached thread pool, created together with the lazily built
 * singleton.
 */
package com.fendevio.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    /**
     * A cached pool starts a new thread whenever none is idle, with no upper limit, and reuses
     * idle threads for 60 s.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void addTask(Runnable runnable) {
        // Returns at once; tasks may run at the same time and in any order.
        executor.execute(runnable);
    }
}
