package com.liulishuo.okdownload.a.b;

/**
 * Stand-in for OkDownload's ResumeFailedCause (obfuscated name): why a download starts again from 0.
 */
public enum b {
    RESPONSE_PRECONDITION_FAILED
}
