/*
 * A lazily created singleton that owns one cached thread pool shared by background tasks.
 */
package com.cy.browser.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work.
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    /**
     * A cached pool creates threads on demand with no upper bound and reuses idle ones, so many
     * tasks running at once means many threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
