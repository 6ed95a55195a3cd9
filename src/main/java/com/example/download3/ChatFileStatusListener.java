/*
 * Singleton FileDownloader status listener that maps each status change of a file download to
 * calls on the SxtDownloadStatusListener list from the sxtdownloader DownloadManager. Each
 * callback first looks the URL up in download3's own DownloadManager to get its Chat and returns
 * when there is none, so only downloads registered there reach the listeners. A completed download
 * is then passed to download3's DownloadManager.delete, and a pause can restart the download
 * through sxtdownloader when any listener asks for it.
 */
package com.example.download3;

import com.example.bean.Chat;
import com.example.service.smack.SmackServiceImpl;
import com.example.sxtdownloader.DownloadManager;
import com.example.sxtdownloader.SxtDownloadStatusListener;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class ChatFileStatusListener implements OnFileDownloadStatusListener {

    private static final String TAG = "d";
    private static volatile ChatFileStatusListener instance;
    /**
     * All three callbacks are empty, so the outcome of the delete issued after completion is
     * ignored.
     */
    private OnDeleteDownloadFileListener deleteListener = new OnDeleteDownloadFileListener() {
        @Override
        public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason deleteDownloadFileFailReason) {

        }
    };

    /**
     * Double-checked locking on the volatile instance creates at most one listener.
     */
    public static ChatFileStatusListener getInstance() {
        if (instance == null) {
            synchronized (ChatFileStatusListener.class) {
                if (instance == null) {
                    instance = new ChatFileStatusListener();
                }
            }
        }
        return instance;
    }

    private ChatFileStatusListener() {
    }

    @Override
    public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
        // The Chat comes from download3's DownloadManager, while the listeners come from the
        // imported sxtdownloader DownloadManager; these are two separate classes.
        Chat chat = com.example.download3.DownloadManager.getInstance().getChat(downloadFileInfo.getUrl());
        if (chat == null) {
            return;
        }
        // Every listener is called regardless of isEnabled, unlike in ChatDownloadListener.
        for (SxtDownloadStatusListener downloadListener : DownloadManager.getInstance().getDownloadListeners()) {
            downloadListener.onStart(downloadFileInfo.getUrl(), chat);
        }
    }

    @Override
    public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
        Chat chat = com.example.download3.DownloadManager.getInstance().getChat(downloadFileInfo.getUrl());
        if (chat == null) {
            return;
        }
        for (SxtDownloadStatusListener downloadListener : DownloadManager.getInstance().getDownloadListeners()) {
            // The preparing state is reported to listeners as onCancel.
            downloadListener.onCancel(downloadFileInfo.getUrl(), chat);
        }
    }

    @Override
    public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
        Chat chat = com.example.download3.DownloadManager.getInstance().getChat(downloadFileInfo.getUrl());
        if (chat == null) {
            return;
        }
        for (SxtDownloadStatusListener downloadListener : DownloadManager.getInstance().getDownloadListeners()) {
            // The prepared state is reported to listeners as onRemove.
            downloadListener.onRemove(downloadFileInfo.getUrl(), chat);
        }
    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
        Chat chat = com.example.download3.DownloadManager.getInstance().getChat(downloadFileInfo.getUrl());
        if (chat == null) {
            return;
        }
        for (SxtDownloadStatusListener downloadListener : DownloadManager.getInstance().getDownloadListeners()) {
            // Speed and remaining time are dropped; progress uses the downloaded and total sizes
            // as longs.
            downloadListener.onProgress(downloadFileInfo.getUrl(), downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSizeLong(), chat);
        }
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        Chat chat = com.example.download3.DownloadManager.getInstance().getChat(downloadFileInfo.getUrl());
        if (chat == null) {
            return;
        }
        boolean isRetry = false;
        for (SxtDownloadStatusListener downloadListener : DownloadManager.getInstance().getDownloadListeners()) {
            // Every listener's onPause runs; any true return triggers one restart with the account
            // for the Chat's server id.
            isRetry |= downloadListener.onPause(downloadFileInfo.getUrl(), chat);
        }
        if (isRetry) {
            DownloadManager.getInstance().getDownloader().startDownload(downloadFileInfo.getUrl(), chat, SmackServiceImpl.getInstance().getAccount(chat.getServerId()));
        }
    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
        Chat chat = com.example.download3.DownloadManager.getInstance().getChat(downloadFileInfo.getUrl());
        if (chat == null) {
            return;
        }
        for (SxtDownloadStatusListener downloadListener : DownloadManager.getInstance().getDownloadListeners()) {
            downloadListener.onComplete(downloadFileInfo.getUrl(), chat, downloadFileInfo.getFilePath());
        }
        // Runs only after all listeners have received onComplete with the file path.
        com.example.download3.DownloadManager.getInstance().delete(downloadFileInfo.getUrl(), false, deleteListener);
    }

    @Override
    public void onFileDownloadStatusFailed(String s, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason fileDownloadStatusFailReason) {
        // The URL is taken from the first argument, not from downloadFileInfo.
        Chat chat = com.example.download3.DownloadManager.getInstance().getChat(s);
        if (chat == null) {
            return;
        }
        for (SxtDownloadStatusListener downloadListener : DownloadManager.getInstance().getDownloadListeners()) {
            downloadListener.onFailed(s, chat, fileDownloadStatusFailReason.getMessage(),downloadFileInfo.getFilePath());
        }
    }
}
