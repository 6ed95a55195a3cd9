/*
 * Tracks per-task download state in memory and forwards it to an optional listener. Start creates
 * a TaskInfo, and the fetch and restart calls refresh it from breakpoint info and flip its
 * resumable, fetched and running flags. Progress adds bytes to an atomic counter, and end removes
 * the TaskInfo. The store is its own factory, so the holder builds each TaskInfo through
 * createInfo.
 */
package com.liulishuo.okdownload.breakpoint.cache;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.util.concurrent.atomic.AtomicLong;

public class MemoryStore implements InfoHolder.Factory {
    private final InfoHolder<TaskInfo> holder;
    private Listener listener;

    public MemoryStore() {
        holder = new InfoHolder<>(this);
    }

    // 创建实例
    @Override
    public InfoHolder.Info create(int taskId) {
        return createInfo(taskId);
    }

    public void setListener(@NonNull Listener listener) {
        this.listener = listener;
    }

    public void onTaskStart(DownloadTask task) {
        // Creates unconditionally, bypassing the enabled check that getOrCreate applies.
        TaskInfo taskInfo = holder.createInfo(task, null);
        if (listener != null) {
            listener.onTaskStart(task, taskInfo);
        }
    }

    public void onTaskEnd(DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause, @Nullable Exception realCause) {
        // remove always returns an object, so the listener gets a TaskInfo even for a task that
        // was never started here.
        TaskInfo taskInfo = holder.remove(task, task.getInfo());
        if (listener != null) {
            listener.onTaskEnd(task, cause, realCause, taskInfo);
        }
    }

    public void onFetchedAndNotify(DownloadTask task, @NonNull BreakpointInfo info, com.liulishuo.okdownload.core.cause.ResumeFailedCause fetchedInfo) {
        TaskInfo taskInfo = holder.getOrCreate(task, info);
        if (taskInfo == null) {
            return;
        }
        taskInfo.update(info);
        // resumable is read after update, which sets it only when null; so the first fetch on a
        // TaskInfo not yet marked resumable stays silent, and once this method or onFetched has
        // set it true, later calls notify.
        if (taskInfo.resumable && listener != null) {
            listener.onFetched(task, fetchedInfo);
        }
        taskInfo.resumable = true;
        taskInfo.fetched = false;
        taskInfo.running = true;
    }

    public void onFetched(DownloadTask task, @NonNull BreakpointInfo info) {
        TaskInfo taskInfo = holder.getOrCreate(task, info);
        if (taskInfo == null) {
            return;
        }
        taskInfo.update(info);
        // Same flags as the notifying variant except fetched, which is set true here and false
        // there; no listener call is made.
        taskInfo.resumable = true;
        taskInfo.fetched = true;
        taskInfo.running = true;
    }

    public void onRestart(DownloadTask task) {
        TaskInfo taskInfo = holder.getOrCreate(task, task.getInfo());
        if (taskInfo == null) {
            return;
        }
        // Boolean.TRUE.equals treats null as false, so a TaskInfo that was never updated is left
        // unchanged.
        if (Boolean.TRUE.equals(taskInfo.fetched) && Boolean.TRUE.equals(taskInfo.running)) {
            taskInfo.running = false;
        }

        if (listener != null) {
            listener.onBlockInfo(task, taskInfo.blockCount, taskInfo.downloadedBytes.get(), taskInfo.totalLength);
        }
    }

    public void onProgress(DownloadTask task, long increaseBytes) { // 更新下载进度。
        TaskInfo taskModel = holder.getOrCreate(task, task.getInfo());
        if (taskModel == null) {
            return;
        }
        // The counter is cumulative: e.g. 1,024 bytes already held plus a 512-byte increase
        // reports 1,536 against totalLength.
        taskModel.downloadedBytes.addAndGet(increaseBytes);
        if (listener != null) {
            listener.onProgress(task, taskModel.downloadedBytes.get(), taskModel.totalLength);
        }
    }

    public TaskInfo createInfo(int id) { // 创建TaskInfo对象。
        return new TaskInfo(id);
    }

    public interface Listener { // 监听类

        void onTaskStart(@NonNull DownloadTask task, @NonNull TaskInfo taskInfo);

        void onFetched(@NonNull DownloadTask task, @NonNull com.liulishuo.okdownload.core.cause.ResumeFailedCause info);

        void onProgress(@NonNull DownloadTask task, @IntRange(from = 0) long totalOffset, @IntRange(from = 0) long totalLength);

        void onBlockInfo(@NonNull DownloadTask task, @IntRange(from = 0) int blockCount, @IntRange(from = 0) long totalOffset, @IntRange(from = 0) long totalLength);

        void onTaskEnd(@NonNull DownloadTask task, @NonNull com.liulishuo.okdownload.core.cause.EndCause cause, @Nullable Exception realCause, @NonNull TaskInfo taskInfo);
    }

    // 记录任务状态，任务总长度，已下载长度等信息
    public static class TaskInfo implements InfoHolder.Info {
        final int taskId;
        Boolean resumable; //  是否可恢复。
        Boolean fetched;   //是否连接获取了远端文件。
        volatile Boolean running;
        int blockCount; // 分块count数
        long totalLength; // 任务总长度
        final AtomicLong downloadedBytes = new AtomicLong(); //  已经下载的字节数。

        TaskInfo(int id) {
            this.taskId = id;
        }

        @Override
        public int getTaskId() {
            return taskId;
        }

        @Override
        public void update(@NonNull BreakpointInfo info) { // 根据文件连接信息完善任务信息
            // Overwrites the counts from the breakpoint info, so downloadedBytes resets to its
            // total offset and any progress added since is replaced.
            blockCount = info.getBlockCount();
            totalLength = info.getTotalLength();
            downloadedBytes.set(info.getTotalOffset());

            if (resumable == null) resumable = false;

            // Flags are set only once; fetched starts true only when some bytes already exist,
            // e.g. an offset of 0 gives false.
            if (fetched == null) fetched = downloadedBytes.get() > 0;

            if (running == null) running = true;
        }

    }
}
