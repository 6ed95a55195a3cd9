package org.wlf.filedownloader;

import java.io.File;

/**
 * Stand-in for the FileDownloader library's record of one download (url, target file, sizes).
 */
public class DownloadFileInfo {

    private static int nextId;

    private final int id;
    private final String url;
    final String fileDir;
    final String fileName;
    volatile long downloadedSize;
    volatile long fileSize = -1;

    DownloadFileInfo(String url, String fileDir, String fileName) {
        synchronized (DownloadFileInfo.class) {
            this.id = ++nextId;
        }
        this.url = url;
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return new File(fileDir, fileName).getAbsolutePath();
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    public long getFileSizeLong() {
        return fileSize;
    }

    @Override
    public String toString() {
        return "DownloadFileInfo{id=" + id + ", url=" + url + ", path=" + getFilePath() + "}";
    }
}
