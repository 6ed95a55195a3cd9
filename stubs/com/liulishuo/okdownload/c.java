package com.liulishuo.okdownload;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for OkDownload's DownloadTask (obfuscated name): one url to download into a folder.
 * Tasks for the same url, folder and file name share one id.
 */
public class c {

    private static final Map<String, Integer> ids = new HashMap<>();

    private final int id;
    private final String url;
    private final File parentFile;
    volatile String filename;
    private volatile Object tag;
    int minIntervalMillis = 3000;
    int priority;
    boolean autoCallbackToUIThread = true;
    boolean passIfAlreadyCompleted = true;

    protected c(String url, File parentFile, String filename) {
        this.url = url;
        this.parentFile = parentFile;
        this.filename = filename;
        String key = url + '\n' + parentFile.getAbsolutePath() + '\n' + filename;
        synchronized (ids) {
            Integer known = ids.get(key);
            if (known == null) {
                known = ids.size() + 1;
                ids.put(key, known);
            }
            id = known;
        }
    }

    /** getId */
    public int c() {
        return id;
    }

    /** getFilename */
    public String d() {
        return filename;
    }

    /** getUrl */
    public String i() {
        return url;
    }

    /** getParentFile */
    public File k() {
        return parentFile;
    }

    /** getFile */
    public File l() {
        return filename == null ? null : new File(parentFile, filename);
    }

    /** getTag */
    public Object u() {
        return tag;
    }

    /** setTag */
    public void a(Object tag) {
        this.tag = tag;
    }

    /** enqueue */
    public void a(com.liulishuo.okdownload.a.i.b listener) {
        d.j().a().enqueue(this, listener);
    }

    @Override
    public String toString() {
        return "DownloadTask{id=" + id + ", url=" + url + ", file=" + new File(parentFile, String.valueOf(filename)) + "}";
    }

    /** DownloadTask.Builder */
    public static class a {
        private final String url;
        private final File parentFile;
        private String filename;
        private int minIntervalMillis = 3000;
        private int priority;
        private boolean autoCallbackToUIThread = true;
        private boolean passIfAlreadyCompleted = true;

        public a(String url, String parentPath, String filename) {
            this(url, new File(parentPath));
            this.filename = filename;
        }

        public a(String url, File parentFile) {
            this.url = url;
            this.parentFile = parentFile;
        }

        /** setFilename */
        public a a(String filename) {
            this.filename = filename;
            return this;
        }

        /** setMinIntervalMillisCallbackProcess */
        public a a(int millis) {
            this.minIntervalMillis = millis;
            return this;
        }

        /** setAutoCallbackToUIThread */
        public a b(boolean onUiThread) {
            this.autoCallbackToUIThread = onUiThread;
            return this;
        }

        /** setPassIfAlreadyCompleted */
        public a a(boolean pass) {
            this.passIfAlreadyCompleted = pass;
            return this;
        }

        /** setPriority */
        public a b(int priority) {
            this.priority = priority;
            return this;
        }

        /** build */
        public c a() {
            c task = new c(url, parentFile, filename);
            task.minIntervalMillis = minIntervalMillis;
            task.priority = priority;
            task.autoCallbackToUIThread = autoCallbackToUIThread;
            task.passIfAlreadyCompleted = passIfAlreadyCompleted;
            return task;
        }
    }
}
