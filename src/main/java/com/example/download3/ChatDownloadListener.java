/*
 * Singleton callback for a download library's task events that fans each event out to the
 * SxtDownloadStatusListener list held by the sxtdownloader DownloadManager, passing the task key
 * from task.i() and the Chat from task.u(). It also keeps shared, thread-safe bookkeeping: keys
 * currently in progress, a key-to-file-name map used to avoid reusing a file name, and
 * SSLSocketFactory instances per host:port. Keys are added by the one-argument a(task) and removed
 * from both collections by b, c and the two-argument failure a; c can restart the download when
 * any listener's onPause returns true.
 */
package com.example.download3;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.example.bean.Chat;
import com.example.service.smack.SmackServiceImpl;
import com.example.sxtdownloader.DownloadManager;
import com.example.sxtdownloader.SxtDownloadStatusListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLSocketFactory;

import org.wlf.filedownloader.base.Log;

/**
 * 通过okdownload下载的监听器
 *
 */
public class ChatDownloadListener extends com.liulishuo.okdownload.a.i.b {

    private static final String TAG = "c";
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile ChatDownloadListener instance;
    /**
     * Copy-on-write list; contains is a linear scan, and a key added twice stays after one remove,
     * since remove drops only the first match.
     */
    private List<String> downloadingUrls = new CopyOnWriteArrayList<>();
    /**
     * Values may repeat across keys; isFileNameUsed scans all values, so its cost grows with the
     * number of entries.
     */
    private Map<String, String> usedFileNames = new ConcurrentHashMap<>();//保存url和fileName的对应关系，用来防止文件重名，url为key，fileName为value
    /**
     * Keyed by host:port strings as built by getHostPort; the first factory stored for a key is
     * kept.
     */
    private Map<String, SSLSocketFactory> sslSocketFactories = new ConcurrentHashMap<>();

    public static ChatDownloadListener getInstance() {
        if (instance == null) {
            synchronized (ChatDownloadListener.class) {
                if (instance == null) {
                    instance = new ChatDownloadListener();
                }
            }
        }
        return instance;
    }

    private ChatDownloadListener() {
    }

    /**
     * 放置url和文件名的对应关系
     */
    public void putFileName(String url, String fileName) {
        usedFileNames.put(url, fileName);
    }

    /**
     * 判断文件名是否已经使用过
     */
    public boolean isFileNameUsed(String fileName) {
        final boolean isContained = usedFileNames.containsValue(fileName);
        Log.d(TAG, "是否已经使用文件名：" + fileName + "：" + isContained);
        Log.d(TAG, "已使用文件名列表：" + usedFileNames);
        return isContained;
    }

    /**
     * 保存https的SSLSocketFactory
     */
    public void putSSLSocketFactory(String hostPort, SSLSocketFactory sslSocketFactory) {
        // Null factories are ignored and an existing entry is never replaced.
        if (sslSocketFactory != null && !sslSocketFactories.containsKey(hostPort)) {
            sslSocketFactories.put(hostPort, sslSocketFactory);
        }
    }

    public SSLSocketFactory getSSLSocketFactory(String hostPort) {
        return sslSocketFactories.get(hostPort);
    }

    public static String getHostPort(String url) {
        URL u;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
        return u.getHost() + ":" + u.getPort();
    }

    /**
     * 判断这个url是否正在下载中
     */
    public boolean isDownloading(String url) {
        return downloadingUrls.contains(url);
    }

    // task started
    @Override
    public void a(@NonNull com.liulishuo.okdownload.c task) {
        Log.d(TAG, "下载任务开始," + task.toString());
        // Adds the key so isDownloading returns true until a completing, cancelling or failing
        // callback removes it.
        downloadingUrls.add(task.i());
    }

    // task completed
    @Override
    public void b(@NonNull com.liulishuo.okdownload.c task) {
        Log.d(TAG, "下载完成,task=" + task.toString());
        for (SxtDownloadStatusListener downloadListener : DownloadManager.getInstance().getDownloadListeners()) {
            // A listener is called when enabled, or for any task that carries a Chat even if
            // disabled; a task without a Chat still reaches enabled listeners with a null Chat.
            if (downloadListener.isEnabled() || task.u() != null) {
                downloadListener.onComplete(task.i(), (Chat) task.u(), task.l().getAbsolutePath());
            }
        }
        // Bookkeeping is cleared only after the listeners run, so during onComplete isDownloading
        // still reports true for this key.
        downloadingUrls.remove(task.i());
        usedFileNames.remove(task.i());
    }

    // task canceled
    @Override
    public void c(@NonNull com.liulishuo.okdownload.c task) {
        // Becomes true if any called listener's onPause returns true; |= keeps calling every
        // listener rather than stopping at the first true.
        boolean isRetry = false;
        for (SxtDownloadStatusListener downloadListener : DownloadManager.getInstance().getDownloadListeners()) {
            if (downloadListener.isEnabled() || task.u() != null) {
                isRetry |= downloadListener.onPause(task.i(), (Chat) task.u());
            }
        }
        downloadingUrls.remove(task.i());
        usedFileNames.remove(task.i());
        // A restart needs the Chat, whose server id selects the account; the key and file name are
        // removed first, so the new attempt starts without old entries.
        if (isRetry && task.u() != null) {
            DownloadManager.getInstance().getDownloader().startDownload(task.i(), (Chat) task.u(), SmackServiceImpl.getInstance().getAccount(((Chat) task.u()).getServerId()));
        }

        Log.d(TAG, "下载取消，是否自动重新下载：" + isRetry + ",URL=" + task.i());
    }

    // task failed
    @Override
    public void a(@NonNull com.liulishuo.okdownload.c task, @NonNull Exception e) {
        Log.d(TAG, "下载失败：" + task.i());
        for (SxtDownloadStatusListener downloadListener : DownloadManager.getInstance().getDownloadListeners()) {
            if (downloadListener.isEnabled() || task.u() != null) {
                // A null exception gives a null message instead of an exception here.
                downloadListener.onFailed(task.i(), (Chat) task.u(), e == null ? null : e.getMessage(),task.l().getAbsolutePath());
            }
        }
        downloadingUrls.remove(task.i());
        usedFileNames.remove(task.i());
    }

    // task warning
    @Override
    public void d(@NonNull com.liulishuo.okdownload.c task) {
        Log.d(TAG, "警告：" + task.i());
    }

    // task retrying
    @Override
    public void a(@NonNull com.liulishuo.okdownload.c task, @NonNull com.liulishuo.okdownload.a.b.b cause) {
        Log.d(TAG, "正在重试，原因：" + cause + "，url=" + task.i());
    }

    // connected to the resource
    @Override
    public void a(@NonNull com.liulishuo.okdownload.c task, @IntRange(from = 0) int blockCount, @IntRange(from = 0) long currentOffset, @IntRange(from = 0) long totalLength) {
        Log.d(TAG, "连接资源成功：currentOffset=" + currentOffset + ",totalLength" + totalLength + ",URL=" + task.i());
        // Listeners receive onRemove at this point, not a start or progress event, and no
        // bookkeeping changes.
        for (SxtDownloadStatusListener downloadListener : DownloadManager.getInstance().getDownloadListeners()) {
            if (downloadListener.isEnabled() || task.u() != null) {
                downloadListener.onRemove(task.i(), (Chat) task.u());
            }
        }
    }

    // download progress
    @Override
    public void a(@NonNull com.liulishuo.okdownload.c task, @IntRange(from = 0) long currentOffset, @IntRange(from = 0) long totalLength) {
        // Runs on every progress update, so each eligible listener is called once per update with
        // the offsets unchanged.
        for (SxtDownloadStatusListener downloadListener : DownloadManager.getInstance().getDownloadListeners()) {
            if (downloadListener.isEnabled() || task.u() != null) {
                downloadListener.onProgress(task.i(), currentOffset, totalLength, (Chat) task.u());
            }
        }
    }
}
