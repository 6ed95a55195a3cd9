package com.liulishuo.okdownload.a.d;

import com.liulishuo.okdownload.DownloadCall;
import com.liulishuo.okdownload.c;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for OkDownload's DownloadDispatcher (obfuscated name): runs tasks on a bounded pool,
 * higher priority first, and knows which are pending or running.
 */
public class b {

    private static int maxParallel = 5;

    private final Set<Integer> pending = new HashSet<>();
    private final Set<Integer> running = new HashSet<>();
    private final ThreadPoolExecutor executor;
    private long sequence;

    public b() {
        executor = new ThreadPoolExecutor(maxParallel, maxParallel, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    /** setMaxParallelRunningCount */
    public static void a(int count) {
        maxParallel = Math.max(1, count);
        ThreadPoolExecutor executor = com.liulishuo.okdownload.d.j().a().executor;
        if (maxParallel > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(maxParallel);
            executor.setCorePoolSize(maxParallel);
        } else {
            executor.setCorePoolSize(maxParallel);
            executor.setMaximumPoolSize(maxParallel);
        }
    }

    /** isPending */
    public synchronized boolean c(c task) {
        return pending.contains(task.c());
    }

    /** isRunning */
    public synchronized boolean b(c task) {
        return running.contains(task.c());
    }

    public void enqueue(c task, com.liulishuo.okdownload.a.i.b listener) {
        long order;
        synchronized (this) {
            if (pending.contains(task.c()) || running.contains(task.c())) {
                order = -1;
            } else {
                pending.add(task.c());
                order = sequence++;
            }
        }
        if (order < 0) {
            DownloadCall.busy(task, listener);
        } else {
            executor.execute(new DownloadCall(task, listener, order));
        }
    }

    public synchronized void started(c task) {
        pending.remove(task.c());
        running.add(task.c());
    }

    public synchronized void finished(c task) {
        running.remove(task.c());
    }
}
