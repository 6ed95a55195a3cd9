package com.liulishuo.okdownload.core.cause;

/**
 * Stand-in for OkDownload's ResumeFailedCause under its real name.
 */
public enum ResumeFailedCause {
    RESPONSE_PRECONDITION_FAILED
}
