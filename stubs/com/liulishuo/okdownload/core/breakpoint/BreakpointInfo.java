package com.liulishuo.okdownload.core.breakpoint;

import java.io.File;

/**
 * Stand-in for OkDownload's BreakpointInfo under its real name; the data lives in the obfuscated
 * base class the other callers use.
 */
public class BreakpointInfo extends com.liulishuo.okdownload.a.a.b {

    public BreakpointInfo(int id, File file) {
        super(id, file);
    }

    public int getTaskId() {
        return id;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public long getTotalLength() {
        return g();
    }

    public long getTotalOffset() {
        return f();
    }
}
