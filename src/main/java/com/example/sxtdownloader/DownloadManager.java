/*
 * Singleton that owns the download path for chat files and app upgrades. Its constructor builds
 * OkDownloadImpl, which registers an edition-specific status listener created by class name, gives
 * com.liulishuo.okdownload a callback that computes a per-task count from the chat's file size,
 * and creates a FileDownloaderImpl for chats on legacy ports. Both inner downloaders read and
 * write the one outer listeners list, so a listener added through either is seen by both.
 * OkDownloadImpl.startDownload works on a single-thread executor under a lock: it writes a message
 * status, picks a directory and a free file name, stores the local path on the chat, then starts
 * the transfer.
 */
package com.example.sxtdownloader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.example.app.AppConfig;
import com.example.app.SyimApp;
import com.example.bean.Chat;
import com.example.bean.OfflineFileMessageContent;
import com.example.bean.Utils.ChatUtil;
import com.example.download3.ChatDownloadListener;
import com.example.download3.DownloadStatusUtils;
import com.example.download3.adapter.ListenerAdapter;
import com.example.download.DownloadTask;
import com.example.download.TaskStatus;
import com.example.service.smack.SmackBridge;
import com.example.util.FileUtils;
import com.example.util.ImageUtils;
import com.example.util.PortChecks;
import com.example.util.ThreadPools;
import com.liulishuo.okdownload.a.e.g;
import com.liulishuo.okdownload.e;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.wlf.filedownloader.base.Log;
import org.wlf.filedownloader.file_download.base.SSLSocketFactoryProvider;

public class DownloadManager {
    private final static String TAG = "a";
    /**
     * volatile so that the double-checked getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile DownloadManager instance;
    /**
     * One list shared by OkDownloadImpl and FileDownloaderImpl; copy-on-write lets readers iterate
     * a snapshot while listeners are added or removed. Field initializers run before the
     * constructor body, so the list already exists when OkDownloadImpl registers into it during
     * construction.
     */
    private final List<SxtDownloadStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Cached by createStatusListener; stays null until creation succeeds.
     */
    private SxtDownloadStatusListener statusListener;
    private SxtDownloader downloader;
    /**
     * Set from outside through setSmackService and null until then; FileDownloaderImpl.download
     * and MiniBoxDownloadStatusChangeListener check for null before using it.
     */
    private SmackBridge smackService;

    /**
     * The outer check skips the lock once the instance exists; the inner check keeps two threads
     * that both saw null from each building a manager.
     */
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

    /**
     * Building OkDownloadImpl here also builds FileDownloaderImpl and registers the status
     * listener, so the first getInstance call does all setup.
     */
    private DownloadManager() {
        downloader = new OkDownloadImpl();
    }

    /**
     * Returns the live shared list, not a copy, so changes made through it reach both downloaders.
     */
    public List<SxtDownloadStatusListener> getDownloadListeners() {
        return this.downloader.getListeners();
    }

    public SmackBridge getSmackService() {
        return smackService;
    }

    public void setSmackService(SmackBridge smackService) {
        this.smackService = smackService;
    }

    public SxtDownloader getDownloader() {
        return downloader;
    }

    /**
     * Creates the status listener once, by class name: edition 1 gets
     * ProDownloadStatusChangeListener, any other edition gets MiniBoxDownloadStatusChangeListener.
     * If loading or casting fails, the error is printed, the field stays null, null is returned
     * and the next call tries again. synchronized on the manager means concurrent calls create at
     * most one instance.
     */
    private synchronized SxtDownloadStatusListener createStatusListener(){
        if (statusListener == null) {
            if (AppConfig.getInstance().getConfig().getEdition() == 1) {
                try {

                    statusListener =
                            (SxtDownloadStatusListener) Class.forName("com.example.sxtdownloader.ProDownloadStatusChangeListener")
                                    .newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {

                    statusListener =
                            (SxtDownloadStatusListener) Class.forName("com.example.sxtdownloader.MiniBoxDownloadStatusChangeListener")
                                    .newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return statusListener;
    }

    /**
     * Keeps only the last path segment after either '/' or '\': "a/b\c.txt" gives "c.txt". A bare
     * "." or ".." becomes "_" or "__", a name ending in a separator gives an empty string, and
     * null gives null.
     */
    private static String toLocalFileName(String name) {
        if (name == null) {
            return null;
        }
        String baseName = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (".".equals(baseName) || "..".equals(baseName)) {
            baseName = baseName.replace('.', '_');
        }
        return baseName;
    }

    /**
     * Default downloader: thumbnails and upgrades start through com.liulishuo.okdownload, other
     * chat files through DownloadTask, and chats on legacy ports are handed to fileDownloader.
     */
    private class OkDownloadImpl implements SxtDownloader{
        /**
         * Held for the whole body of each queued start and released in finally, including on the
         * early returns.
         */
        private Lock lock = new ReentrantLock();
        /**
         * One worker thread, so queued starts run one after another in submission order, and
         * callers of startDownload return as soon as the work is queued.
         */
        private Executor executor = ThreadPools.newFixedPool(1);

        // 特定端口的消息交由该下载器处理
        private FileDownloaderImpl fileDownloader;

        /**
         * Registers the status listener first, then sets up the library, then creates
         * fileDownloader. FileDownloaderImpl's constructor calls createStatusListener again and
         * gets the cached instance, which the duplicate check in
         * addOnSxtDownloadStatusChangeListener keeps from being added twice.
         */
        OkDownloadImpl() {
            SxtDownloadStatusListener listener = createStatusListener();
            if (listener != null) {
                addOnSxtDownloadStatusChangeListener(listener);
            }

            com.liulishuo.okdownload.d provider = new com.liulishuo.okdownload.d
                    .a(SyimApp.getApplication())
                    .a(new g() {
                        // Returns connections, computed from the Chat held in task.u(). Edition 1
                        // gives one per started 1048576 bytes of the file size, capped at 10, or 3
                        // when there is no Chat or its content does not parse. Other editions give
                        // 2 for a chat file that is not a thumbnail, and 1 otherwise.
                        @Override
                        public int a(@NonNull com.liulishuo.okdownload.c task, long contentLength) {
                            int connections = 1;
                            int connectionCount = 3;
                            OfflineFileMessageContent content = null;
                            Chat chat = null;
                            if (task.u() != null && task.u() instanceof Chat) {
                                chat = (Chat) task.u();
                                content =
                                        OfflineFileMessageContent.parseByString(chat.getContent());
                            }

                            if (AppConfig.getInstance().getConfig().getEdition() == 1) {
                                // 按每1MB一个连接计算，最多10个
                                if (chat != null && content != null) {
                                    long fileSize = content.getSize();
                                    // Ceiling division by 1048576 (1 << 20). 2621440 bytes is 2
                                    // units plus a remainder, so 3; exactly 3145728 gives 3; any
                                    // size up to 1048576, including 0, gives 1.
                                    if (fileSize <= (1 << 20)) {
                                        connectionCount = 1;
                                    } else if (fileSize % (1 << 20) == 0) {
                                        connectionCount = (int) (fileSize / (1 << 20));
                                    } else {
                                        connectionCount = (int) (fileSize / (1 << 20)) + 1;
                                    }
                                }
                                // Applies the cap: a 26214400-byte file computes 25 and returns
                                // 10.
                                connections = Math.min(connectionCount, 10);
                            } else {

                                boolean isThumbImage = false;
                                if (chat != null && content != null) {

                                    // Same thumbnail test as isThumbOrSmallUrl in startDownload,
                                    // applied to the string from task.i() instead of to the URL.
                                    String filePath = task.i();
                                    isThumbImage =
                                            (chat.getMessageType() == 3 &&
                                                    filePath.contains("small_"))
                                                    ||
                                                    (chat.getMessageType() == 8 &&
                                                            filePath.contains("jpg"));
                                    if (!isThumbImage) {
                                        connections = 2;
                                    }
                                }
                            }

                            return connections;
                        }
                    }).a(new ListenerAdapter()).a();
            com.liulishuo.okdownload.d.a(provider);
            com.liulishuo.okdownload.a.d.b.a(3);

            fileDownloader = new FileDownloaderImpl();
        }

        @Override
        public List<SxtDownloadStatusListener> getListeners() {

            return listeners;
        }

        @Override
        public void addOnSxtDownloadStatusChangeListener(SxtDownloadStatusListener listener) {

            // The contains check makes repeated registration a no-op; both inner downloaders add
            // to this same outer list.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void removeOnSxtDownloadStatusChangeListener(SxtDownloadStatusListener listener) {

            if (listener != null) {
                listeners.remove(listener);
            }
        }

        @Override
        public void download(String url) {
            // With no Chat, startDownload treats the URL as an app upgrade and saves it as
            // upgrade.apk or the next free numbered name.
            download(url, null);
        }

        /**
         * Passes no SSL provider, so a null socket factory is stored for the URL's host and port.
         */
        public void download(String url, Chat chat) {

            startDownload(url, chat, null);
        }

        @Override
        public void startDownload(final String url, final Chat chat,
                                  final SSLSocketFactoryProvider sslSocketFactoryProvider) {

            // All work runs on the executor; exceptions inside are printed and never reach the
            // caller.
            executor.execute(new Runnable() {
                @Override
                public void run() {

                    // True only for a type 3 chat whose URL contains "small_" or a type 8 chat
                    // whose URL contains "jpg", and false for a null chat. This flag selects the
                    // status code, the directory and which library starts the transfer.
                    boolean isThumbOrSmallUrl =
                            (chat != null && (
                                    (chat.getMessageType() == 3 &&
                                            url.contains("small_"))
                                            || (chat.getMessageType() == 8 && url.contains("jpg"))));
                    try {
                        // Locked inside try so the finally unlock pairs with it on every path,
                        // including the returns below.
                        lock.lock();
                        // The socket factory is stored per host and port before any branching, so
                        // it is also in place for the legacy-port route; a null provider stores
                        // null.
                        ChatDownloadListener.getInstance().putSSLSocketFactory(
                                ChatDownloadListener.getHostPort(url),
                                sslSocketFactoryProvider == null ? null : sslSocketFactoryProvider.getSSLSocketFactory());

                        File file;
                        DownloadTask task = null;
                        String fileName = null;
                        String thumbnailName = null;

                        // 消息的下载
                        if (chat != null) {
                            // Chats on legacy ports go to FileDownloaderImpl, and returning here
                            // skips the status update and file naming below.
                            if (fileDownloader != null &&
                                    PortChecks.isLegacyPort(chat.getPort())) {
                                fileDownloader.startDownload(url, chat, sslSocketFactoryProvider);
                                return;
                            }

                            // The status is written before the transfer starts: types 3 and 8 get
                            // 211 for a thumbnail URL and 215 otherwise, type 4 gets 211, and
                            // other types keep their status.
                            if (chat.getMessageType() == 3 ||
                                    chat.getMessageType() == 8) {
                                if (isThumbOrSmallUrl) {
                                    ChatUtil.updateChatMessageStatus(chat.getPackageID(), 211);
                                } else {
                                    ChatUtil.updateChatMessageStatus(chat.getPackageID(), 215);
                                }
                            } else if (chat.getMessageType() == 4) {
                                ChatUtil.updateChatMessageStatus(chat.getPackageID(), 211);
                            }

                            boolean isPictureMsg = chat.getMessageType() == 3;

                            // Thumbnails go to the thumbnail directory, other type 3 files to the
                            // images directory, and everything else to the general download
                            // directory.
                            if (isThumbOrSmallUrl) {
                                file = ImageUtils.getDownloadThumbDir();
                            } else if (isPictureMsg) {
                                file = ImageUtils.getDownloadImagesDir();
                            } else {
                                file = FileUtils.getDownloadDir();
                            }

                            long fileSize = 0;
                            OfflineFileMessageContent content =
                                    OfflineFileMessageContent.parseByString(chat.getContent());
                            // Without parseable content there is no name or size, so nothing is
                            // started and the status written above is left as it is.
                            if (content == null) {
                                return;
                            }
                            fileSize = content.getSize();

                            // Only full files get a DownloadTask, named by package ID and tagged
                            // with the chat. It is built here so its status can be checked next;
                            // for thumbnails task stays null.
                            if (!isThumbOrSmallUrl) {
                                DownloadTask.Builder builder = new DownloadTask.Builder(
                                        url, fileSize,
                                        sslSocketFactoryProvider == null ? null : sslSocketFactoryProvider.getSSLSocketFactory()
                                        , sslSocketFactoryProvider == null ? null : sslSocketFactoryProvider.getHostnameVerifier()
                                );
                                task = builder.setTimeout(300).setFileName(chat.getPackageID()).setTag(chat)
                                        .build();
                            }

                            // task is non-null here whenever isThumbOrSmallUrl is false. A new
                            // name is chosen for thumbnails and for tasks whose status is UNKNOWN;
                            // otherwise the name is taken from the path the existing task already
                            // has.
                            if (isThumbOrSmallUrl || task.getStatus() == TaskStatus.UNKNOWN) {

                                // This task is used only to read its status and okDownloadTask.d()
                                // for the name check below; it is not started.
                                com.liulishuo.okdownload.c okDownloadTask = DownloadStatusUtils.createTask(url, file.getPath( ),
                                        toLocalFileName(content.getName( )));
                                // 检查文件是否存在
                                e.a status = DownloadStatusUtils.getStatus(okDownloadTask);

                                // A type 8 thumbnail is named from the content id turned into a
                                // jpg name; all others use the content name. Both pass through
                                // toLocalFileName.
                                if (chat.getMessageType() == 8 && url.contains("jpg")) {
                                    fileName = toLocalFileName(FileUtils.changeToJpgName(content.getId()));
                                } else {
                                    fileName = toLocalFileName(content.getName());
                                }

                                // The name counts as taken if the status is PENDING and
                                // okDownloadTask.d() equals it, then if the file exists in the
                                // directory, then if ChatDownloadListener reports it in use. Each
                                // later check runs only when the earlier ones said no.
                                boolean isFileExists = status == e.a.PENDING ?
                                        TextUtils.equals(okDownloadTask.d(), fileName) : false;

                                if (!isFileExists) {
                                    isFileExists = new File(file, fileName).exists();
                                }

                                if (isFileExists == false) {
                                    isFileExists = ChatDownloadListener.getInstance().isFileNameUsed(fileName);
                                }

                                // 文件名已被使用，解决冲突
                                if (isFileExists) {
                                    // On any conflict a numbered name is picked: if "doc.pdf" is
                                    // taken the result is "doc(1).pdf", or "doc(2).pdf" if that is
                                    // taken too.
                                    fileName = FileNameUtils.resolveUniqueFileName(file,
                                            fileName);
                                }

                                // thumbnailName stays null for full files; whether it is null
                                // decides what is written to the database below.
                                if (isThumbOrSmallUrl) {
                                    thumbnailName = new File(file, fileName).getAbsolutePath();
                                }

                                // 为url和文件名建立映射关系
                                ChatDownloadListener.getInstance().putFileName(url, fileName);

                                File myFile = new File(file, fileName);

                                // Only a thumbnail's chosen name is put into content; for a full
                                // file, content keeps its original name even when the file on disk
                                // gets a numbered one.
                                if (thumbnailName != null) {
                                    content.setName(fileName);
                                }

                                String contentStr = content.toString();
                                // A full file writes its absolute path and the serialized content
                                // with a null thumbnail path; a thumbnail writes only its own
                                // path, with null file path and null content.
                                int conditioned = ChatUtil.updateChatFileTypeContent
                                        (chat.getPackageID(),
                                                TextUtils.isEmpty(thumbnailName) ?
                                                        myFile.getAbsolutePath() : null,
                                                thumbnailName,
                                                TextUtils.isEmpty(thumbnailName) ?
                                                        contentStr : null
                                        );
                                // 更新消息的fileLocalPath等
                                if (conditioned > 0 && TextUtils.isEmpty(thumbnailName)) {
                                    // The in-memory chat is changed only when the database update
                                    // changed at least one row, and only for a full file.
                                    chat.setContent(contentStr);
                                    chat.setFileLocalPath(myFile.getAbsolutePath());
                                }

                                // Gives the already-built task its final on-disk path, using the
                                // name chosen above.
                                if (!isThumbOrSmallUrl) {
                                    task.setFilePath(new File(file, fileName).getAbsolutePath());
                                }
                            } else {
                                // The task already had a status, so its existing file name is
                                // reused, with no new name and no database write.
                                fileName = new File(task.getFilePath()).getName();
                            }
                        } else {
                            // A null chat is an upgrade download: it goes to the upgrade directory
                            // as upgrade.apk, or upgrade(1).apk and so on when that name is taken.
                            file = FileUtils.getUpgradeDir();
                            fileName = FileNameUtils.resolveUniqueName(file, "upgrade.apk");
                        }

                        // Thumbnails and upgrades start through a com.liulishuo.okdownload.c built
                        // from url, directory and fileName; full chat files are enqueued as the
                        // DownloadTask built above. Both report to the same ChatDownloadListener
                        // instance.
                        if (isThumbOrSmallUrl || chat == null) {
                            com.liulishuo.okdownload.c okDownloadTask = new com.liulishuo.okdownload.c.a(url, file).a(fileName).a(400).b(false).a
                                    (false).b(isThumbOrSmallUrl ? 10 : 0).a();
                            // 绑定消息
                            okDownloadTask.a(chat);
                            okDownloadTask.a(ChatDownloadListener.getInstance());
                            Log.d("TAG", "下载ID:" + okDownloadTask.c());
                        } else {
                            task.enqueue(ChatDownloadListener.getInstance());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        lock.unlock();
                    }
                }
            });
        }

        @Override
        public boolean isDownloading(String url, Chat chat) {
            // Looks up by URL only; the chat argument is not used.
            return ChatDownloadListener.getInstance().isDownloading(url);
        }

        @Override
        public void clearChat(Chat chat) {
            // do nothing
        }

        /**
         * Does nothing in this downloader, unlike FileDownloaderImpl.cancel, which pauses the URL.
         */
        @Override
        public void cancel(String url, Chat chat) {
            // 什么也不做
        }

        @Override
        public void cancelAll() {
            // Clears com.example.download.DownloadManager, a different class from this one.
            com.example.download.DownloadManager.getInstance().clearAll();
        }
    }

    /**
     * Downloader for chats on legacy ports that delegates to
     * com.example.download3.DownloadManager, sharing the outer listener list and status listener.
     */
    private class FileDownloaderImpl implements SxtDownloader{

        /**
         * Registers the cached status listener, then initializes the download3 manager with the
         * debug flag and a download folder under the data directory.
         */
        public FileDownloaderImpl() {
            SxtDownloadStatusListener listener = createStatusListener();
            if (listener != null) {
                addOnSxtDownloadStatusChangeListener(listener);
            }

            com.example.download3.DownloadManager.getInstance().init(
                    SyimApp.isDebugMode(),
                    new File(FileUtils.getDataDir(), "/download/").getAbsolutePath(),
                    5, 3, 15);
        }

        @Override
        public List<SxtDownloadStatusListener> getListeners() {

            return listeners;
        }

        @Override
        public void addOnSxtDownloadStatusChangeListener(SxtDownloadStatusListener listener) {

            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void removeOnSxtDownloadStatusChangeListener(SxtDownloadStatusListener listener) {

            if (listener != null) {
                listeners.remove(listener);
            }
        }

        @Override
        public void startDownload(final String url, final Chat chat,
                                  final SSLSocketFactoryProvider sslSocketFactoryProvider) {

            // Delegates directly: unlike OkDownloadImpl, there is no executor, lock, status update
            // or file naming here.
            com.example.download3.DownloadManager.getInstance().download(url, chat,
                    sslSocketFactoryProvider);
        }

        @Override
        public void download(String url) {
            download(url, null);
        }

        /**
         * Looks up the SSL provider by the chat's server ID through the Smack bridge; with no
         * bridge set, it downloads with no provider.
         */
        public void download(final String url, final Chat chat) {
            startDownload(url, chat,
                    getSmackService() == null ? null : getSmackService().getSslProvider(chat.getServerId()));
        }

        @Override
        public void cancel(String url, Chat chat) {
            // Cancelling here means pausing the URL in the download3 manager.
            com.example.download3.DownloadManager.getInstance().pause(url);
        }

        @Override
        public boolean isDownloading(String url, Chat chat) {
            // Counts as downloading while the download3 manager holds a chat for the URL.
            return com.example.download3.DownloadManager.getInstance().getChat(url) != null;
        }

        /**
         * clearChat and cancelAll do nothing in this downloader.
         */
        @Override
        public void clearChat(Chat chat) {

        }

        @Override
        public void cancelAll() {
        }
    }
}
