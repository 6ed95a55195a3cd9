/*
 * Status listener for editions other than 1, which DownloadManager creates by class name. It turns
 * download callbacks into chat message status codes, progress updates, local broadcasts, retry
 * decisions and a server notice once a file arrives. Progress, completion and failure handling are
 * posted through SyimApp.post instead of running on the calling thread. retryCounts is shared by
 * onPause, onFailed and onComplete and guarded by synchronizing on it; completion removes a URL's
 * entry, so its count starts again at 1.
 */
package com.example.sxtdownloader;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.example.app.SyimApp;
import com.example.bean.Chat;
import com.example.bean.Utils.ChatUtil;
import com.example.log.AppLog;
import com.example.service.smack.SmackServiceImpl;
import com.example.util.ImageUtils;
import com.example.util.TimeUtil;
import com.example.util.VideoThumbnails;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MiniBoxDownloadStatusChangeListener implements SxtDownloadStatusListener {

    private static final String TAG = "MiniBoxDownloadStatusChangeListener";

    // 允许下载失败后重试的次数
    private static final int RETRY_DOWNLOAD_COUNT = 3;

    // 允许重下的消息
    private final Map<String/*url*/, Integer/*已重试的次数*/> retryCounts = new HashMap<>();

    @Override
    public void onProgress(final String url, final long current, final long total, final Chat chat) {

        SyimApp.post(new Runnable() {
            @Override
            public void run() {

                try {

                    // Integer division: 512 of 2048 bytes gives 25. A total of 0 throws inside the
                    // posted task and the exception is printed.
                    long progress = current * 100 / total;

                    ChatUtil.updateChatFileProgress(chat.getPackageID(), (int) progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onStart(String url, Chat chat) {
        // 什么也不做
    }

    // 返回是否允许重试
    @Override
    public boolean onPause(String url, Chat chat) {

        // Counts pauses per URL. The first three pauses give 1, 2 and 3, and only 1 and 2 retry.
        // The fourth finds 3, removes the entry and does not retry, so the fifth starts over at 1.
        // A null chat never retries and is not counted.
        if (chat == null) {
            AppLog.error(TAG, "下载暂停，但下载任务列表中没有该url:" + url);
            return false;
        }

        boolean isRetry = false;
        int retryCount = 0;

        synchronized (retryCounts) {
            if (!retryCounts.containsKey(url)) {
                retryCounts.put(url, 1);
                retryCount = 1;
            } else if (retryCounts.get(url) < RETRY_DOWNLOAD_COUNT) {
                retryCount = retryCounts.get(url) + 1;
                retryCounts.put(url, retryCount);
            } else {
                retryCount = retryCounts.remove(url);
            }
        }

        isRetry = (retryCount < RETRY_DOWNLOAD_COUNT);

        AppLog.debug(TAG, "下载被暂停，是否重试" + isRetry + "，次数：" + retryCount);
        return isRetry;

    }

    /**
     * Sets the in-memory local path, writes a status by message type, then clears the URL's retry
     * count and, when a Smack bridge is set, tells the server the file was downloaded. Only a type
     * 3 small image skips that notice; a type 8 thumbnail still sends it, since only the type 3
     * branch sets isThumbImage.
     */
    @Override
    public void onComplete(final String url, final Chat chat, final String path) {

        AppLog.debug(TAG, "下载完成，packageId=" + chat.getPackageID() + ",Url=" + url);

        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                try {

                    boolean isPictureMsg = (chat.getMessageType() == 3);
                    File file = new File(path);
                    boolean isThumbImage = false;

                    // 更新消息的fileLocalPath等
                    chat.setFileLocalPath(file.getAbsolutePath());

                    // For type 8, a URL containing "jpg" gets 213; anything else gets 209 and may
                    // get a locally made thumbnail.
                    if (chat.getMessageType() == 8) {

                        // 缩略图已下载完成
                        if (chat.getMessageType() == 8 &&
                                url.contains("jpg")) {
                            ChatUtil.updateChatMessageStatus(chat.getPackageID(), 213);

                        }
                        // 正常情况
                        else {

                            ChatUtil.updateChatMessageStatus(chat.getPackageID(), 209);

                            // 如果缩略图为空，则本地生成
                            Chat chat1 = ChatUtil.getChatByPackageId(chat.getPackageID());
                            // The stored chat is checked, and a frame is saved only if its
                            // thumbnail path is empty or points to a missing file.
                            if (chat1 != null && (TextUtils.isEmpty(chat1.getThumbnailPath())
                                    || !new File(chat1.getThumbnailPath()).exists())) {

                                // The time suffix gives each generated frame file a distinct name,
                                // packageId_millis.jpg, in the compress directory; only a
                                // successful save is written as the thumbnail path.
                                String bitmap = new File(ImageUtils.getCompressDir(),
                                        chat.getPackageID() + "_" + TimeUtil.now().getTime()
                                                + ".jpg").getAbsolutePath();
                                boolean success = VideoThumbnails.saveVideoFrame(file, bitmap);
                                if (success) {
                                    ChatUtil.updateChatFileTypeContent(chat.getPackageID(),
                                            null, bitmap, null);
                                }
                            }
                        }
                    } else if (chat.getMessageType() == 4) {

                        // Type 4 gets 209 and a local broadcast carrying the package ID.
                        ChatUtil.updateChatMessageStatus(chat.getPackageID(), 209);

                        // 发送文件下载完成的广播
                        Intent intent = new Intent("com.solrebex.sxtpro.file_downloaded");
                        intent.putExtra("packageId", chat.getPackageID());
                        LocalBroadcastManager.getInstance(SyimApp.getApplication()).sendBroadcast(intent);
                    } else if (chat.getMessageType() == 3) {

                        // 是图片消息
                        // 这里处理的是小图下载完成的情况
                        if (url.contains("small_")) {

                            // Small image of a picture message: its stored path was written when
                            // the download began; this Chat object gets it too. It gets status 213,
                            // no broadcast, and no server notification further down.
                            chat.setThumbnailPath(file.getAbsolutePath());
                            ChatUtil.updateChatMessageStatus(chat.getPackageID(), 213);

                            isThumbImage = true;

                        }
                        // 处理的是大图下载完成的情况
                        else {

                            // 下载大图成功后，要删除缩略图
                            if(!TextUtils.isEmpty(chat.getThumbnailPath())){
                                // Full-size type 3 file: the small image is deleted if it exists,
                                // then status 209 is written and a broadcast is sent.
                                File thumbnail = new File(chat.getThumbnailPath());
                                if(thumbnail.exists()){
                                    thumbnail.delete();
                                }
                            }

                            // 更新消息下载状态
                            ChatUtil.updateChatMessageStatus(chat.getPackageID(), 209);

                            // 发送大图下载完成的广播
                            Intent intent = new Intent("com.solrebex.sxtpro.big_picture_downloaded");
                            intent.putExtra("packageId", chat.getPackageID());
                            LocalBroadcastManager.getInstance(SyimApp.getApplication()).sendBroadcast(intent);

                        }

                    }

                    // Success ends the retry cycle for this URL.
                    synchronized (retryCounts) {
                        retryCounts.remove(url);
                    }

                    // Without a Smack bridge no server notice is sent; the statuses above are
                    // still written.
                    if (DownloadManager.getInstance().getSmackService() == null) {
                        return;
                    }

                    // 如果文件下载完成，则通知服务器将其删除
                    // 小图下载完成时不通知
                    if (isPictureMsg == true && isThumbImage == true) {

                        AppLog.debug(TAG, "图片消息，小图下载完成，不需要通知服务器删除文件");

                    } else {
                        try {

                            // The fileId is taken from the URL. The boolean from confirmFileDownloaded
                            // only picks which log line is written. Exceptions here, including
                            // from extractFileId, are caught by the inner catch.
                            boolean isExistFileId = DownloadManager.getInstance()
                                    .getSmackService()
                                    .confirmFileDownloaded(chat.getServerId(), extractFileId(url));
                            if (isExistFileId) {

                                AppLog.debug(TAG, "文件下载完成，已通知服务器删除文件");
                            } else {
                                AppLog.error(TAG, "文件下载完成，通知服务器删除文件失败");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 从下载URL中提取出fileId
     */
    private String extractFileId(String downloadUrl) {

        String fileId = null;
        // Takes the text after "fileId=" up to the next "&", for example "...?fileId=abc&t=1"
        // gives "abc". A URL with no "&" after that point gives the rest of the URL. Empty or null
        // input returns null.
        if (!TextUtils.isEmpty(downloadUrl)) {
            String tempFileId = downloadUrl.substring(downloadUrl.indexOf("fileId=") +
                    "fileId=".length());
            int fileIdEnd = tempFileId.indexOf("&");
            fileId = fileIdEnd >= 0 ? tempFileId.substring(0, fileIdEnd) : tempFileId;
        }
        return fileId;
    }

    /**
     * Returns false at once; the retry decision is made in the posted task. Unlike onPause, the
     * count stays at 3 once reached instead of being removed, so every later failure of that URL
     * also ends in the final branch until onComplete clears it.
     */
    @Override
    public boolean onFailed(final String url, final Chat chat, String failReason,
            final String localPath) {

        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                try {

                    // 下载失败后，最多重试3次
                    int retryCount = 0;
                    synchronized (retryCounts) {
                        if (!retryCounts.containsKey(url)) {
                            retryCounts.put(url, 1);
                            retryCount = 1;
                        } else if (retryCounts.get(url) < RETRY_DOWNLOAD_COUNT) {
                            retryCount = retryCounts.get(url) + 1;
                            retryCounts.put(url, retryCount);
                        } else {
                            retryCount = retryCounts.get(url);
                        }
                    }

                    // The first failure gives 1 and the second gives 2, and both are retried; the
                    // third gives 3 and the message is marked failed.
                    boolean isRetry = (retryCount < RETRY_DOWNLOAD_COUNT);
                    AppLog.debug(TAG, "下载失败，是否重试" + isRetry + "，次数：" + retryCount);
                    // On the final failure, type 4 and type 3 or 8 thumbnails get 210, other type
                    // 3 and 8 files get 213 plus a broadcast, and other types keep their status.
                    // The local file at localPath is then deleted.
                    if (retryCount >= RETRY_DOWNLOAD_COUNT) {

                        // 下载失败，则更新消息的状态
                        if (chat.getMessageType() == 4) {
                            ChatUtil.updateChatMessageStatus(chat.getPackageID(), 210);
                        } else if (chat.getMessageType() == 3 ||
                                chat.getMessageType() == 8) {

                            // 小图下载失败
                            if ((chat.getMessageType() == 3 &&
                                    url.contains("small_"))
                                    // 缩略图下载失败
                                    || (chat.getMessageType() == 8 &&
                                    url.contains("jpg"))) {
                                ChatUtil.updateChatMessageStatus(chat.getPackageID(), 210);
                            }
                            // 大图下载失败
                            else {
                                ChatUtil.updateChatMessageStatus(chat.getPackageID(), 213);

                                // 发送大图下载失败的广播
                                Intent intent = new Intent("com.solrebex.sxtpro.big_picture_download_failed");
                                intent.putExtra("packageId", chat.getPackageID());
                                LocalBroadcastManager.getInstance(SyimApp.getApplication()).sendBroadcast(intent);
                            }

                        }

                        // 下载失败后，要删除本地文件
                        if (!TextUtils.isEmpty(localPath)) {
                            File file = new File(localPath);
                            file.delete();
                        }
                    } else {
                        // 图片消息或缩略图，延迟1.5秒后重试
                        if (chat.getMessageType() == 3 ||
                                (chat.getMessageType() == 8 &&
                                        url.contains("jpg"))) {
                            // Type 3 messages and type 8 thumbnails first wait 1.5 s on the thread
                            // running the posted task. Every retry then calls DownloadManager's
                            // downloader again, which queues a fresh start on its executor with
                            // the SSL provider for the chat's server.
                            try {
                                Thread.sleep(1500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // 重新下载
                        DownloadManager.getInstance().getDownloader().startDownload(url, chat, SmackServiceImpl.loadSounds().getSslProvider(chat.getServerId()));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return false;
    }

    @Override
    public void onCancel(String url, Chat chat) {
        // 什么也不做
    }

    @Override
    public void onRemove(String url, Chat chat) {
        // 什么也不做
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
