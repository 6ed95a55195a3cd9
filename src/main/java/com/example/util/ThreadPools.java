package com.example.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executor factory: 0 (or less) threads gives one worker that runs tasks in order, n gives a pool
 * of n workers.
 */
public class ThreadPools {

    public static ExecutorService create(int threads) {
        return threads <= 0 ? Executors.newSingleThreadExecutor() : Executors.newFixedThreadPool(threads);
    }

    public static ExecutorService newExecutor(int threads) {
        return create(threads);
    }

    public static ExecutorService newSingleThreadsPool(int threads) {
        return create(threads);
    }

    public static ExecutorService newFixedPool(int threads) {
        return create(threads);
    }
}
