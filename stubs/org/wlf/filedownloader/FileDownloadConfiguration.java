package org.wlf.filedownloader;

import android.content.Context;

/**
 * Stand-in for the FileDownloader library's settings: download dir, parallel tasks, retries, timeout.
 */
public class FileDownloadConfiguration {

    String fileDownloadDir;
    int downloadTaskSize = 2;
    int retryDownloadTimes;
    boolean debugMode;
    int connectTimeout = 15000;

    public String getFileDownloadDir() {
        return fileDownloadDir;
    }

    public static class Builder {
        private final FileDownloadConfiguration configuration = new FileDownloadConfiguration();

        public Builder(Context context) {
            configuration.fileDownloadDir = context.getExternalFilesDir(null) != null
                    ? context.getExternalFilesDir(null).getAbsolutePath() : context.getFilesDir().getAbsolutePath();
        }

        public Builder configFileDownloadDir(String dir) {
            configuration.fileDownloadDir = dir;
            return this;
        }

        public Builder configDownloadTaskSize(int size) {
            configuration.downloadTaskSize = Math.max(1, size);
            return this;
        }

        public Builder configRetryDownloadTimes(int times) {
            configuration.retryDownloadTimes = Math.max(0, times);
            return this;
        }

        public Builder configDebugMode(boolean debug) {
            configuration.debugMode = debug;
            return this;
        }

        public Builder configConnectTimeout(int millis) {
            configuration.connectTimeout = millis;
            return this;
        }

        public FileDownloadConfiguration build() {
            return configuration;
        }
    }
}
