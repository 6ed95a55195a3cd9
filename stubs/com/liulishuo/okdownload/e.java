package com.liulishuo.okdownload;

/**
 * Stand-in for OkDownload's StatusUtil (obfuscated name); only its Status enum is used.
 */
public class e {

    public enum a {
        PENDING, RUNNING, COMPLETED, IDLE, UNKNOWN
    }
}
