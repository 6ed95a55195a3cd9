/*
 * Wraps the org.wlf FileDownloader library in a lazily created singleton, and init must succeed
 * once before any listener can be registered. init checks or creates the download directory,
 * builds the library configuration and registers the shared chat status listener, plus two debug
 * listeners when debug is on. download records the chat under its URL. A background executor job
 * then sets the chat's message status, asks the library to detect the URL, chooses a directory and
 * file name from the chat, writes the resulting paths into the chat record, and starts or resumes
 * the transfer. pause and delete pass straight through to the library.
 */
package com.example.download3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.example.app.SyimApp;
import com.example.bean.Chat;
import com.example.bean.OfflineFileMessageContent;
import com.example.bean.Utils.ChatUtil;
import com.example.sxtdownloader.FileNameUtils;
import com.example.util.FileUtils;
import com.example.util.ImageUtils;
import com.example.util.ThreadPools;
import com.galrivex.filedownloader.DebugDownloadFileChangeListener;
import com.galrivex.filedownloader.DebugFileDownloadStatusListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.file_download.base.SSLSocketFactoryProvider;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * 文件下载管理器
 */
public class DownloadManager {
    /**
     * Log tag; log only prints with it when the stored debug flag is true.
     */
    private final String tag = DownloadManager.class.getSimpleName();

    // 文件状态监听器
    private ChatFileStatusListener statusListener = ChatFileStatusListener.getInstance();

    /**
     * Read when the singleton is built, so the SyimApp application must already exist before the
     * first getInstance call.
     */
    private Context context = SyimApp.getApplication().getApplicationContext();

    // 是否已初始化，单例
    private boolean initialized = false;

    // 调试模式
    private boolean debug;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile DownloadManager instance;
    /**
     * Static, but assigned in the private constructor, which getInstance runs only once. Every
     * download job is queued on this one executor instead of running on the caller's thread.
     */
    private static Executor executor;

    /**
     * Maps a download URL to the chat most recently passed to download for it. Downloading the
     * same URL again replaces the earlier chat. getChat exposes this lookup to other code.
     */
    private final Map<String, Chat> chatMap = new HashMap<>();

    private DownloadManager() {
        executor = ThreadPools.newSingleThreadsPool(1);
    }

    public static DownloadManager getInstance() {
        if(instance == null) {
            synchronized (DownloadManager.class) {
                if(instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param debug             是否开启调试模式
     * @param downloadDir       下载目录
     * @param threadCount       同时下载的文件数量
     * @param retryCount        重试次数
     * @param timeoutInSeconds  连接超时(单位秒)
     */
    public synchronized void init(boolean debug, String downloadDir, int threadCount, int retryCount, int timeoutInSeconds) {
        // Repeat calls return here, so the first call's directory, counts and timeout stay in
        // force. The debug check uses the new argument, not the stored flag.
        if(initialized) {
            if(debug) {
                Log.d(tag, "FileDownloader 已初始化");
            }
            return;
        }

        this.debug = debug;

        // 存储位置
        File downloadDirFile = new File(downloadDir);
        if(!downloadDirFile.exists()) {
            // A failed mkdirs is only logged; configuration still goes ahead with this directory.
            boolean mkdirs = downloadDirFile.mkdirs();// 创建目录
            if(!mkdirs) {
                log("文件下载保存的根目录不存在，且创建也失败");
            }
        } else {
            // An existing path that is a plain file is rejected before the library is configured.
            if(!downloadDirFile.isDirectory()) {
                String message = "指定文件下载保存的目标是一个文件，应该指定一个文件夹";
                log(message);
                throw new IllegalArgumentException(message);
            }
        }

        // 配置项
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(context);

        builder.configFileDownloadDir(downloadDir); // 配置文件下载保存的目录

        builder.configDownloadTaskSize(threadCount); // 配置同一时间内同时下载文件的数量

        builder.configRetryDownloadTimes(retryCount); // 配置下载失败时重试次数

        builder.configDebugMode(debug); // 配置是否开启调试模式

        // Converts seconds to milliseconds, for example 30 becomes 30000. Values above about
        // 2,147,483 seconds overflow int.
        builder.configConnectTimeout(timeoutInSeconds * 1000); // 配置连接网络超时时长。单位:毫秒

        // 初始化FileDownloader
        FileDownloader.init(builder.build());
        // Must be set before the listener registrations below, because they call checkInitialized
        // and would otherwise throw.
        initialized = true;

        // 文件状态监听
        this.registerDownloadStatusListener(statusListener);

        // debug模式下注册调试监听
        if(debug) {
            // Only registered in debug mode, alongside the chat status listener rather than
            // replacing it.
            registerDownloadStatusListener(new DebugFileDownloadStatusListener());// 通过文件下载器添加一个下载状态监听器,用以观察所有监听到的下载状态
            registerDownloadFileChangeListener(new DebugDownloadFileChangeListener());// 注册一个监听器,用以观察文件下载改变监听
        }
    }

    /**
     * Locks chatMap because the HashMap is written by download on the caller's thread and read
     * from any thread.
     */
    public Chat getChat(String url) {
        synchronized (chatMap) {
            return chatMap.get(url);
        }
    }

    private void putChat(String url, Chat chat) {
        synchronized (chatMap) {
            chatMap.put(url, chat);
        }
    }

    private void log(String msg) {
        if(debug) {
            Log.d(tag, msg);
        }
    }

    /**
     * Guards the register methods. Callers see an IllegalArgumentException when init has not yet
     * completed.
     */
    private void checkInitialized() {
        if(!initialized) {
            String message = "FileDownloader 框架未初始化，请先调用 init 方法";
            log(message);
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * 注册文件状态监听器
     *
     * @param listener 文件状态监听器
     */
    public void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        checkInitialized();
        if(listener != null) {
            FileDownloader.registerDownloadStatusListener(listener);
        }
    }

    /**
     * 解除文件状态监听器
     *
     * @param listener 文件状态监听器
     */
    public void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        // Unlike register, this skips the initialisation check and the null check.
        FileDownloader.unregisterDownloadStatusListener(listener);
    }

    /**
     * 注册文件变化监听器
     *
     * @param listener 文件变化监听器
     */
    public void registerDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        checkInitialized();
        if(listener != null) {
            FileDownloader.registerDownloadFileChangeListener(listener);
        }
    }

    /**
     * 解除文件变化监听器
     *
     * @param listener 文件变化监听器
     */
    public void unregisterDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        FileDownloader.unregisterDownloadFileChangeListener(listener);
    }

    /**
     * 开始下载或恢复下载（支持断点续传）
     *
     * @param url        需要下载的文件的url
     * @param chat       消息
     * @param sslFactory sslFactory.默认为null，如果需要使用自己的证书，则传入该参数
     */
    public void download(String url, Chat chat, SSLSocketFactoryProvider sslFactory) {
        // Recorded synchronously before the job is queued, so getChat(url) works as soon as
        // download returns, even when chat is null.
        putChat(url, chat);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // With a null chat nothing else happens: no status update, no detect and no
                    // download.
                    if(chat != null) {
                        // Type 4 always gets status 211, whatever the URL looks like.
                        if(chat.getMessageType() == 4) {
                            ChatUtil.updateChatMessageStatus(chat.getPackageID(), 211);

                        } else if(chat.getMessageType() == 3 || chat.getMessageType() == 8) {
                            // For types 3 and 8, a URL containing "small_" or "jpg" is treated as
                            // a thumbnail. For example, ".../small_a.png" gets 211 and ".../a.png"
                            // gets 215.
                            if(url.contains("small_") || url.contains("jpg")) {
                                ChatUtil.updateChatMessageStatus(chat.getPackageID(), 211);  // 正在下载缩略图
                            } else {
                                ChatUtil.updateChatMessageStatus(chat.getPackageID(), 215);  // 正在下载原图
                            }
                        }

                        // 检测文件名
                        FileDownloader.detect(url, new OnDetectBigUrlFileListener() {
                            /**
                             * 检测到新文件
                             * @param url 下载链接
                             * @param fileName 文件名
                             * @param saveDir 保存路径
                             * @param fileSize 文件大小
                             */
                            @Override
                            public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                                // 判断文件类型，根据不同的类型存储到不同的目录
                                boolean isImage = (chat.getMessageType() == 3);
                                // Only type 3 goes to the image downloads directory; types 4, 8
                                // and any others use the directory configured in init.
                                File dir = isImage ? ImageUtils.getDownloadImagesDir() : new File(FileDownloader.getFileDownloadConfiguration().getFileDownloadDir());

                                if(!isImage) {
                                    // If the chat content cannot be parsed, the library's detected
                                    // file name is kept and the chat record is not updated.
                                    OfflineFileMessageContent offlineFileMessageContent = OfflineFileMessageContent.parseByString(chat.getContent());
                                    if(offlineFileMessageContent != null) {
                                        boolean isThumbImage = false;
                                        // A type 8 URL containing "jpg" is its thumbnail, named
                                        // from the content id turned into a jpg name. Otherwise
                                        // the content's own name is used, made unique within dir.
                                        if(chat.getMessageType() == 8 && url.contains("jpg")) {
                                            isThumbImage = true;
                                            fileName = FileNameUtils.resolveUniqueName(dir, FileUtils.changeToJpgName(offlineFileMessageContent.getId()));
                                        } else {
                                            fileName = FileNameUtils.resolveUniqueName(dir, offlineFileMessageContent.getName());
                                        }
                                        File destFile = new File(dir, fileName);
                                        // 更新文件名
                                        if(!isThumbImage) {
                                            // Only the full file renames the content, so the
                                            // stored name matches the unique name on disk.
                                            offlineFileMessageContent.setName(fileName);
                                        }
                                        String content = offlineFileMessageContent.toString();
                                        String thumbPath = isThumbImage ? destFile.getAbsolutePath() : null;
                                        // Exactly one of local path and thumbnail path is
                                        // non-null. New content is passed only for the full file.
                                        int count = ChatUtil.updateChatFileTypeContent(chat.getPackageID(), TextUtils.isEmpty(thumbPath) ? destFile.getAbsolutePath() : null, thumbPath, TextUtils.isEmpty(thumbPath) ? content : null);
                                        // The in-memory chat is changed only when the database
                                        // update reports affected rows, and never for a thumbnail.
                                        if(count > 0 && !isThumbImage) {
                                            chat.setContent(content);
                                            chat.setFileLocalPath(destFile.getAbsolutePath());
                                        }
                                    }
                                } else {
                                    // 图片：小图存为缩略图路径，原图存为本地路径
                                    String path = new File(dir, fileName).getAbsolutePath();
                                    // Here only "small_" marks a thumbnail, unlike the status
                                    // step, which also accepts "jpg". So ".../a.jpg" got status
                                    // 211 but is stored as the local path.
                                    boolean isThumbImage = url.contains("small_");
                                    // Image content is left as it is; only one of the two paths is
                                    // written.
                                    ChatUtil.updateChatFileTypeContent(chat.getPackageID(), isThumbImage ? null : path, isThumbImage ? path : null, null);
                                }

                                // 从url自动检测下载并启动下载（断点续传）
                                FileDownloader.createAndStart(url, dir.getAbsolutePath(), fileName, sslFactory);
                            }

                            /**
                             * 检测到文件已经存在了
                             */
                            @Override
                            public void onDetectUrlFileExist(String url) {
                                // 恢复下载（url对应的文件已经下载，但未下载完的文件又分割有两块甚至更多-断点续传）
                                FileDownloader.start(url, sslFactory);
                            }

                            /**
                             * 检测文件失败
                             */
                            @Override
                            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason reason) {
                                // 检测失败时仍尝试恢复下载
                                FileDownloader.start(url, sslFactory);
                            }
                        }, sslFactory);
                    }
                } catch (Exception e) {
                    // Exceptions from the status update or the detect call are printed and
                    // swallowed, so the job ends quietly and the executor moves on to the next
                    // one.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 暂停下载
     *
     * @param url 需要暂停下载的文件的下载url
     */
    public void pause(String url) {
        // Passes straight to the library without checking initialisation.
        FileDownloader.pause(url);
    }

    /**
     * 删除文件同时删除下载记录
     *
     * @param url                        需要删除下载记录和文件的url
     * @param deleteDownloadedFile       是否同时删除下载过的文件
     * @param onDeleteDownloadFileListener 删除结果的回调
     */
    public void delete(String url, boolean deleteDownloadedFile, OnDeleteDownloadFileListener onDeleteDownloadFileListener) {
        // deleteDownloadedFile decides whether the file on disk goes too; the result arrives
        // through the listener.
        FileDownloader.delete(url, deleteDownloadedFile, onDeleteDownloadFileListener);
    }

}
