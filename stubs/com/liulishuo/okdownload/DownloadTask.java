package com.liulishuo.okdownload;

import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;

/**
 * Stand-in for OkDownload's DownloadTask under its real name (the obfuscated c does the work).
 */
public class DownloadTask extends c {

    DownloadTask(String url, File parentFile, String filename) {
        super(url, parentFile, filename);
    }

    public int getId() {
        return c();
    }

    public void setTag(Object tag) {
        a(tag);
    }

    public BreakpointInfo getInfo() {
        return (BreakpointInfo) d.j().c().a(c());
    }

    public static class Builder {
        private final String url;
        private final File parentFile;
        private String filename;

        public Builder(String url, File parentFile) {
            this.url = url;
            this.parentFile = parentFile;
        }

        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(url, parentFile, filename);
        }
    }
}
