package com.example.download;

import com.example.download.db.DownloadStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs each download on the task executor and its blocks on the block executor. A task id is
 * downloaded by one task at a time.
 */
public class DownloadDispatcher {
    private final Executor taskExecutor = Executors.newFixedThreadPool(3);
    private final Executor blockExecutor = Executors.newCachedThreadPool();
    private final Map<String, DownloadInfo> running = new ConcurrentHashMap<>();

    public Executor getBlockExecutor() {
        return blockExecutor;
    }

    void enqueue(DownloadInfo info) {
        if (running.put(info.getId(), info) != null) {
            return;
        }
        DownloadStore.save(info.getId(), info.getFilePath(), info.getBlocks());
        taskExecutor.execute(new com.example.download.task.DownloadTask(this, info));
    }

    boolean isRunning(String id) {
        return running.containsKey(id);
    }

    /**
     * 下载完成，删除记录
     */
    public void onComplete(DownloadInfo info) {
        running.remove(info.getId());
        DownloadStore.remove(info.getId());
    }

    /**
     * 下载失败或暂停，保留记录以便续传
     */
    public void onFailed(DownloadInfo info) {
        running.remove(info.getId());
    }

    void clear() {
        running.clear();
    }
}
