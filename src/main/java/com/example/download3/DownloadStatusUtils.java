/*
 * Builds okdownload tasks and works out a task's status from the library's stored info and the
 * files on disk. getStatus starts from getCachedStatus, keeps COMPLETED as is, and otherwise lets
 * the dispatcher turn the result into PENDING or RUNNING. getCachedStatus decides from the store
 * entry for task.c(): without one it looks for the task's file or a file named by the store, and
 * with one it compares the entry's file and its f() and g() values.
 */
package com.example.download3;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

public class DownloadStatusUtils {

    /**
     * filename may be null; getCachedStatus then has a separate IDLE branch for such tasks.
     */
    @NonNull
    public static com.liulishuo.okdownload.c createTask(@NonNull String url,
                                      @NonNull String parentPath,
                                      @Nullable String filename) {
        return new com.liulishuo.okdownload.c.a(url, parentPath, filename)
                .a();
    }


    public static com.liulishuo.okdownload.e.a getStatus(@NonNull com.liulishuo.okdownload.c task) {
        final com.liulishuo.okdownload.e.a status = getCachedStatus(task);
        if (status == com.liulishuo.okdownload.e.a.COMPLETED) {
            return com.liulishuo.okdownload.e.a.COMPLETED;
        }

        // The dispatcher is only consulted for results other than COMPLETED; c is checked before
        // b, so a task for which both are true reports PENDING.
        final com.liulishuo.okdownload.a.d.b dispatcher = com.liulishuo.okdownload.d.j().a();
        if (dispatcher.c(task)) {
            return com.liulishuo.okdownload.e.a.PENDING;
        } else if (dispatcher.b(task)) {
            return com.liulishuo.okdownload.e.a.RUNNING;
        }

        // getCachedStatus only returns COMPLETED, IDLE or UNKNOWN, so here the cached IDLE or
        // UNKNOWN stands.
        return status;
    }

    public static com.liulishuo.okdownload.e.a getCachedStatus(@NonNull com.liulishuo.okdownload.c task) {
        com.liulishuo.okdownload.a.a.d store = com.liulishuo.okdownload.d.j().c();

        com.liulishuo.okdownload.a.a.b info = store.a(task.c());
        final String filename = task.d();
        final File parentFile = task.k();
        final File file = task.l();

        if (info == null) {
            // no info
            if (store.a()) {
                return com.liulishuo.okdownload.e.a.UNKNOWN;
            }

            if (file != null && file.exists()) {
                // no info, return completed if we find the file
                return com.liulishuo.okdownload.e.a.COMPLETED;
            }

            // The store is asked for a file name by task.i(); the candidate is resolved under the
            // task's parent directory.
            final String anotherFilename = store.a(task.i());
            if (anotherFilename != null && new File(parentFile, anotherFilename).exists()) {
                // has added to store but not assign the filename, and found the file with
                // the filename from store
                return com.liulishuo.okdownload.e.a.COMPLETED;
            }

            return com.liulishuo.okdownload.e.a.UNKNOWN;
        } else {
            // has info
            if (!info.b()) {
                if (info.g() <= 0) {
                    // anything is invalid
                    return com.liulishuo.okdownload.e.a.UNKNOWN;
                }
            }

            // COMPLETED needs the task file to equal info.l(), to exist, and info.f() to equal
            // info.g(); e.g. f()=500 and g()=1000 with the file present falls through to IDLE.
            if (file != null && file.equals(info.l()) && file.exists() && info.f() == info.g()) {
                // correct filename & file could be found & completed
                return com.liulishuo.okdownload.e.a.COMPLETED;
            } else if (filename == null && info.l() != null && info.l().exists()) {
                // no filename from task & file could be found
                return com.liulishuo.okdownload.e.a.IDLE;
            } else if (file != null && file.equals(info.l()) && file.exists()) {
                // correct filename & file could be found
                return com.liulishuo.okdownload.e.a.IDLE;
            } else {
                // Reached when no file is found, or the task has a filename whose file differs
                // from info.l().
                return com.liulishuo.okdownload.e.a.UNKNOWN;
            }
        }
    }

}
