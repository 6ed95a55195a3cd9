package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

/**
 * Stand-in for the FileDownloader library's download-record change callbacks.
 */
public interface OnDownloadFileChangeListener {

    enum Type {
        DOWNLOADED_SIZE, DOWNLOAD_STATUS, SAVE_DIR, SAVE_FILE_NAME
    }

    void onDownloadFileCreated(DownloadFileInfo downloadFileInfo);

    void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type);

    void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo);
}
