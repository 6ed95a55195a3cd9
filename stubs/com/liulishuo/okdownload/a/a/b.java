package com.liulishuo.okdownload.a.a;

import java.io.File;

/**
 * Stand-in for OkDownload's breakpoint info (obfuscated name; core.breakpoint.BreakpointInfo):
 * target file, total length and downloaded offset of one task.
 */
public class b {

    protected final int id;
    final File file;
    volatile boolean chunked;
    volatile long totalLength;
    volatile long totalOffset;
    protected volatile int blockCount = 1;

    public b(int id, File file) {
        this.id = id;
        this.file = file;
    }

    /** isChunked: the server gave no length. */
    public boolean b() {
        return chunked;
    }

    /** getTotalOffset */
    public long f() {
        return totalOffset;
    }

    /** getTotalLength */
    public long g() {
        return totalLength;
    }

    /** getFile */
    public File l() {
        return file;
    }

    public void set(boolean chunked, long totalLength, int blockCount) {
        this.chunked = chunked;
        this.totalLength = totalLength;
        this.blockCount = blockCount;
        this.totalOffset = 0;
    }

    public synchronized void add(long bytes) {
        totalOffset += bytes;
    }
}
