/*
 * Keeps one info object per download task, holding the first one created in a primary slot and
 * later ones in a map keyed by task ID. Lookups check primary under the object's lock, then the
 * map, and create a new object only when enabled. Removal clears whichever slot held the task.
 */
package com.liulishuo.okdownload.breakpoint.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

public class InfoHolder <T extends InfoHolder.Info> {
    private final Factory<T> factory;
    volatile T primary;
    final SparseArray<T> infoMap;
    private Boolean enabled;

    InfoHolder(Factory<T> factory) {
        this.infoMap = new SparseArray<>();
        this.factory = factory;
    }

    /**
     * A flag that was never set (null) counts as disabled.
     */
    public boolean isEnabled() {
        return enabled != null && enabled;
    }

    /**
     * The factory runs outside the lock; if primary already holds the same ID, the new object goes
     * into the map, and lookups still find primary first.
     */
    @NonNull
    T createInfo(@NonNull DownloadTask task, @Nullable BreakpointInfo info) {
        T smartInfo = factory.create(task.getId());
        synchronized (this) {
            if (primary == null) {
                primary = smartInfo;
            } else {
                infoMap.put(task.getId(), smartInfo);
            }

            if (info != null) {
                smartInfo.update(info);
            }
            return smartInfo;
        }
    }

    @Nullable
    T getOrCreate(@NonNull DownloadTask task, @Nullable BreakpointInfo info) {
        final int id = task.getId();
        T smartInfo;
        synchronized (this) {
            if (primary != null && primary.getTaskId() == id) {
                smartInfo = primary;
            } else {
                smartInfo = null;
            }
        }

        if (smartInfo == null) {
            smartInfo = infoMap.get(id);
        }

        // When disabled, an untracked task yields null rather than a new object.
        if (smartInfo == null && isEnabled()) {
            smartInfo = createInfo(task, info);
        }

        return smartInfo;
    }

    @NonNull
    T remove(@NonNull DownloadTask task, @Nullable BreakpointInfo info) {
        final int id = task.getId();
        T smartInfo;
        synchronized (this) {
            if (primary != null && primary.getTaskId() == id){
                smartInfo = primary;
                primary = null;
            } else {
                smartInfo = infoMap.get(id);
                infoMap.remove(id);
            }
        }

        // Never returns null: an untracked task gets a fresh object seeded from info, so callers
        // can report end state either way.
        if (smartInfo == null) {
            smartInfo = factory.create(id);
            if (info != null) smartInfo.update(info);
        }

        return smartInfo;
    }

    public interface Factory<T extends Info> {
        T create(int id);
    }

    interface Info {
        int getTaskId();

        void update(@NonNull BreakpointInfo info);
    }
}
