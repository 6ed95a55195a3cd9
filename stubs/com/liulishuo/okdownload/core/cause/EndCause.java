package com.liulishuo.okdownload.core.cause;

/**
 * Stand-in for OkDownload's EndCause: how a task ended.
 */
public enum EndCause {
    COMPLETED, ERROR, CANCELED
}
