/*
 * Downloader contract used by DownloadManager, whose two inner classes implement it while sharing
 * one listener list. startDownload takes the SSL provider used for that URL's host and port, and
 * download(url) starts with no Chat.
 */
package com.example.sxtdownloader;

import com.example.bean.Chat;

import java.util.List;

import org.wlf.filedownloader.file_download.base.SSLSocketFactoryProvider;

public interface SxtDownloader {

    List<SxtDownloadStatusListener> getListeners();

    void clearChat(Chat chat);

    void download(String url);

    void startDownload(final String url, final Chat chat,
                       final SSLSocketFactoryProvider sslSocketFactoryProvider);

    void addOnSxtDownloadStatusChangeListener(SxtDownloadStatusListener listener);

    void cancelAll();

    void cancel(String url, Chat chat);

    boolean isDownloading(String url, Chat chat);

    void removeOnSxtDownloadStatusChangeListener(SxtDownloadStatusListener listener);
}
