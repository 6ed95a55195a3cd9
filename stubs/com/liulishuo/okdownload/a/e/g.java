package com.liulishuo.okdownload.a.e;

import com.liulishuo.okdownload.c;

/**
 * Stand-in for OkDownload's DownloadStrategy (obfuscated name): how many ranged connections a task
 * uses.
 */
public class g {

    /** determineBlockCount */
    public int a(c task, long contentLength) {
        if (contentLength < (1 << 20)) {
            return 1;
        }
        return contentLength < (5 << 20) ? 2 : 3;
    }
}
