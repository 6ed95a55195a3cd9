/*
 * Keeps download records only in static in-memory maps keyed by URL, so they are gone once the
 * process ends, unlike the FileDownloader library, which stores them in a database.
 */
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.wlf.filedownloader.file_download.base.SSLSocketFactoryProvider;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * Stand-in for the wlf FileDownloader library (forked API): downloads over HTTP(S) with
 * HttpURLConnection into the given dir, resumes with a Range request, reports on the main thread.
 */
public class FileDownloader {

    private static FileDownloadConfiguration configuration;
    private static ExecutorService executor;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<OnFileDownloadStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private static final List<OnDownloadFileChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private static final Map<String, DownloadFileInfo> infos = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> running = new ConcurrentHashMap<>();

    public static synchronized void init(FileDownloadConfiguration config) {
        configuration = config;
        executor = Executors.newFixedThreadPool(config.downloadTaskSize);
    }

    public static FileDownloadConfiguration getFileDownloadConfiguration() {
        return configuration;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        statusListeners.remove(listener);
    }

    public static void registerDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public static void unregisterDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        changeListeners.remove(listener);
    }

    /** Asks the server for name and size of the file at url. */
    public static void detect(final String url, final OnDetectBigUrlFileListener listener, final SSLSocketFactoryProvider ssl) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (infos.containsKey(url)) {
                    post(new Runnable() {
                        public void run() {
                            listener.onDetectUrlFileExist(url);
                        }
                    });
                    return;
                }
                HttpURLConnection connection = null;
                try {
                    connection = open(url, ssl, 0);
                    int code = connection.getResponseCode();
                    if (code >= 400) {
                        throw new IOException("HTTP " + code);
                    }
                    final long size = connection.getContentLength();
                    final String name = fileName(url, connection.getHeaderField("Content-Disposition"));
                    post(new Runnable() {
                        public void run() {
                            listener.onDetectNewDownloadFile(url, name, configuration.fileDownloadDir, size);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        public void run() {
                            listener.onDetectUrlFileFailed(url, new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(e.getMessage(), e));
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    public static void createAndStart(String url, String saveDir, String fileName, SSLSocketFactoryProvider ssl) {
        final DownloadFileInfo info = new DownloadFileInfo(url, saveDir, fileName);
        infos.put(url, info);
        post(new Runnable() {
            public void run() {
                for (OnDownloadFileChangeListener l : changeListeners) {
                    l.onDownloadFileCreated(info);
                }
            }
        });
        start(url, ssl);
    }

    public static void start(final String url, final SSLSocketFactoryProvider ssl) {
        final DownloadFileInfo info = infos.get(url);
        if (info == null) {
            fail(url, null, new FileDownloadStatusFailReason(url, "no download record for " + url, FileDownloadStatusFailReason.TYPE_URL_ILLEGAL, null));
            return;
        }
        if (running.put(url, Boolean.TRUE) != null) {
            return;
        }
        status(info, 0);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(info, ssl);
            }
        });
    }

    public static void pause(String url) {
        if (running.containsKey(url)) {
            running.put(url, Boolean.FALSE);
        }
    }

    public static void delete(final String url, final boolean deleteDownloadedFile, final OnDeleteDownloadFileListener listener) {
        pause(url);
        final DownloadFileInfo info = infos.remove(url);
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onDeleteDownloadFilePrepared(info);
                }
                if (info == null) {
                    if (listener != null) {
                        listener.onDeleteDownloadFileFailed(null, new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason("no download record for " + url));
                    }
                    return;
                }
                if (deleteDownloadedFile) {
                    new File(info.getFilePath()).delete();
                }
                for (OnDownloadFileChangeListener l : changeListeners) {
                    l.onDownloadFileDeleted(info);
                }
                if (listener != null) {
                    listener.onDeleteDownloadFileSuccess(info);
                }
            }
        });
    }

    private static void download(DownloadFileInfo info, SSLSocketFactoryProvider ssl) {
        String url = info.getUrl();
        File file = new File(info.getFilePath());
        int tries = 0;
        while (true) {
            try {
                boolean done = transfer(info, file, ssl);
                running.remove(url);
                status(info, done ? 5 : 4);
                return;
            } catch (Exception e) {
                if (tries++ < configuration.retryDownloadTimes && Boolean.TRUE.equals(running.get(url))) {
                    continue;
                }
                running.remove(url);
                fail(url, info, new FileDownloadStatusFailReason(url, e.getMessage(), failType(e), e));
                return;
            }
        }
    }

    /** Returns true when the whole file is on disk, false when paused. */
    private static boolean transfer(DownloadFileInfo info, File file, SSLSocketFactoryProvider ssl) throws IOException {
        String url = info.getUrl();
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long offset = file.exists() ? Math.min(file.length(), info.downloadedSize) : 0;
        HttpURLConnection connection = open(url, ssl, offset);
        try {
            int code = connection.getResponseCode();
            if (code == 416 && info.fileSize == offset) {
                return true;
            }
            if (code >= 400) {
                throw new IllegalStateException("HTTP " + code);
            }
            if (code != HttpURLConnection.HTTP_PARTIAL && connection.getHeaderField("Content-Range") == null) {
                offset = 0; // the whole file came back
            }
            long length = connection.getContentLength();
            info.fileSize = length < 0 ? -1 : offset + length;
            info.downloadedSize = offset;
            status(info, 1);
            InputStream in = connection.getInputStream();
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                out.setLength(offset);
                out.seek(offset);
                byte[] buffer = new byte[8192];
                long start = System.currentTimeMillis();
                long last = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (!Boolean.TRUE.equals(running.get(url))) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    info.downloadedSize += n;
                    long now = System.currentTimeMillis();
                    if (now - last >= 500) {
                        last = now;
                        float speed = (info.downloadedSize - offset) / 1024f / Math.max(1, now - start) * 1000f;
                        long remaining = info.fileSize > 0 && speed > 0 ? (long) ((info.fileSize - info.downloadedSize) / 1024f / speed) : -1;
                        progress(info, speed, remaining);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (info.fileSize < 0) {
                info.fileSize = info.downloadedSize;
            }
            progress(info, 0, 0);
            return true;
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url, SSLSocketFactoryProvider ssl, long offset) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection && ssl != null) {
            if (ssl.getSSLSocketFactory() != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(ssl.getSSLSocketFactory());
            }
            if (ssl.getHostnameVerifier() != null) {
                ((HttpsURLConnection) connection).setHostnameVerifier(ssl.getHostnameVerifier());
            }
        }
        int timeout = configuration == null ? 15000 : configuration.connectTimeout;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        return connection;
    }

    private static String fileName(String url, String disposition) {
        if (disposition != null) {
            int i = disposition.indexOf("filename=");
            if (i >= 0) {
                String name = disposition.substring(i + 9).replace("\"", "").trim();
                int end = name.indexOf(';');
                return end >= 0 ? name.substring(0, end) : name;
            }
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (Exception ignored) {
        }
        return TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name;
    }

    private static String failType(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT;
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return FileDownloadStatusFailReason.TYPE_NETWORK_DENIED;
        }
        if (e instanceof IllegalStateException || e instanceof java.net.MalformedURLException) {
            return FileDownloadStatusFailReason.TYPE_URL_ILLEGAL;
        }
        if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
            return FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL;
        }
        return FileDownloadStatusFailReason.TYPE_UNKNOWN;
    }

    /** 0 waiting, 1 prepared (preceded by preparing), 4 paused, 5 completed. */
    private static void status(final DownloadFileInfo info, final int status) {
        post(new Runnable() {
            public void run() {
                for (OnFileDownloadStatusListener l : statusListeners) {
                    if (status == 0) {
                        l.onFileDownloadStatusWaiting(info);
                    } else if (status == 1) {
                        l.onFileDownloadStatusPreparing(info);
                        l.onFileDownloadStatusPrepared(info);
                    } else if (status == 4) {
                        l.onFileDownloadStatusPaused(info);
                    } else {
                        l.onFileDownloadStatusCompleted(info);
                    }
                }
                for (OnDownloadFileChangeListener l : changeListeners) {
                    l.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOAD_STATUS);
                }
            }
        });
    }

    private static void progress(final DownloadFileInfo info, final float speed, final long remaining) {
        post(new Runnable() {
            public void run() {
                for (OnFileDownloadStatusListener l : statusListeners) {
                    l.onFileDownloadStatusDownloading(info, speed, remaining);
                }
                for (OnDownloadFileChangeListener l : changeListeners) {
                    l.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOADED_SIZE);
                }
            }
        });
    }

    private static void fail(final String url, final DownloadFileInfo info, final FileDownloadStatusFailReason reason) {
        post(new Runnable() {
            public void run() {
                for (OnFileDownloadStatusListener l : statusListeners) {
                    l.onFileDownloadStatusFailed(url, info, reason);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
