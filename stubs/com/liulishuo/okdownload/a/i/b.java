package com.liulishuo.okdownload.a.i;

import com.liulishuo.okdownload.c;

/**
 * Stand-in for OkDownload's DownloadListener3 (obfuscated name): the task callbacks.
 */
public abstract class b {

    /** started */
    public abstract void a(c task);

    /** completed */
    public abstract void b(c task);

    /** canceled */
    public abstract void c(c task);

    /** error */
    public abstract void a(c task, Exception e);

    /** warn: the same task is already pending or running */
    public abstract void d(c task);

    /** retry */
    public abstract void a(c task, com.liulishuo.okdownload.a.b.b cause);

    /** connected */
    public abstract void a(c task, int blockCount, long currentOffset, long totalLength);

    /** progress */
    public abstract void a(c task, long currentOffset, long totalLength);
}
