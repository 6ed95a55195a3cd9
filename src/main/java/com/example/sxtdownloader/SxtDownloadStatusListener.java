/*
 * Callbacks for each stage of a download, each given the URL and its Chat. DownloadManager creates
 * one implementation by class name, chosen by edition, and registers it with both of its
 * downloaders.
 */
package com.example.sxtdownloader;

import com.example.bean.Chat;

public interface SxtDownloadStatusListener {

    void onProgress(final String url, final long downloaded, final long total, final Chat chat);

    void onStart(String url, Chat chat);

    // 返回是否允许重试
    boolean onPause(String url, Chat chat);

    void onComplete(String url, Chat chat, String path);

    boolean onFailed(String url, Chat chat, String failReason, String localPath);

    void onCancel(String url, Chat chat);

    void onRemove(String url, Chat chat);

    boolean isEnabled();
}
