package com.example.download;

import com.example.download.db.DownloadStore;

/**
 * Holds the dispatcher of the block downloads.
 */
public class DownloadManager {
    private static volatile DownloadManager instance;
    private final DownloadDispatcher dispatcher = new DownloadDispatcher();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    DownloadDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Forgets every task and its stored blocks, so nothing is resumed.
     */
    public void clearAll() {
        dispatcher.clear();
        DownloadStore.clear();
    }
}
