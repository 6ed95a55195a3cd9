package com.liulishuo.okdownload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Part of the OkDownload stand-in: downloads one task over HTTP(S), in parallel ranges when the
 * server allows them, and reports to its listener.
 */
public class DownloadCall implements Runnable, Comparable<DownloadCall> {

    private static Handler handler;

    private final c task;
    private final com.liulishuo.okdownload.a.i.b listener;
    private final long order;
    private long lastProgress;

    public DownloadCall(c task, com.liulishuo.okdownload.a.i.b listener, long order) {
        this.task = task;
        this.listener = listener;
        this.order = order;
    }

    public static void busy(final c task, final com.liulishuo.okdownload.a.i.b listener) {
        post(task, new Runnable() {
            public void run() {
                listener.d(task);
            }
        });
    }

    @Override
    public int compareTo(DownloadCall other) {
        if (task.priority != other.task.priority) {
            return task.priority > other.task.priority ? -1 : 1;
        }
        return Long.compare(order, other.order);
    }

    @Override
    public void run() {
        d okDownload = d.j();
        okDownload.a().started(task);
        try {
            post(task, new Runnable() {
                public void run() {
                    listener.a(task);
                }
            });
            BreakpointInfo known = (BreakpointInfo) okDownload.c().a(task.c());
            if (task.passIfAlreadyCompleted && known != null && known.l().exists() && known.f() == known.g()) {
                post(task, new Runnable() {
                    public void run() {
                        listener.b(task);
                    }
                });
                return;
            }
            download(okDownload);
            post(task, new Runnable() {
                public void run() {
                    listener.b(task);
                }
            });
        } catch (final Exception e) {
            post(task, new Runnable() {
                public void run() {
                    listener.a(task, e);
                }
            });
        } finally {
            okDownload.a().finished(task);
        }
    }

    private void download(final d okDownload) throws Exception {
        final String url = task.i();
        HttpURLConnection first = open(okDownload, url, 0, -1);
        try {
            int code = first.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            boolean ranged = code == HttpURLConnection.HTTP_PARTIAL;
            long length = -1;
            String range = first.getHeaderField("Content-Range");
            if (ranged && range != null && range.indexOf('/') >= 0 && !range.endsWith("*")) {
                length = Long.parseLong(range.substring(range.indexOf('/') + 1).trim());
            } else if (first.getHeaderField("Content-Length") != null) {
                length = Long.parseLong(first.getHeaderField("Content-Length").trim());
            }
            if (task.d() == null) {
                task.filename = fileName(url, first.getHeaderField("Content-Disposition"));
                okDownload.c().putResponseFilename(url, task.filename);
            }
            task.k().mkdirs();
            final File file = task.l();
            final int blocks = ranged && length > 0 ? Math.max(1, okDownload.strategy().a(task, length)) : 1;
            final BreakpointInfo info = new BreakpointInfo(task.c(), file);
            // Every run downloads the whole file again from byte 0, because set clears the
            // recorded offset and no saved progress is read back. OkDownload instead resumes from
            // the saved breakpoint when the server accepts ranges.
            info.set(length < 0, length, blocks);
            okDownload.c().put(info);
            final long total = length;
            post(task, new Runnable() {
                public void run() {
                    listener.a(task, blocks, 0, total);
                }
            });
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            out.setLength(Math.max(length, 0));
            out.close();

            long size = length / blocks;
            final AtomicReference<Exception> error = new AtomicReference<>();
            List<Thread> threads = new ArrayList<>();
            for (int i = 1; i < blocks; i++) {
                final long start = i * size;
                final long end = i == blocks - 1 ? length - 1 : (i + 1) * size - 1;
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            HttpURLConnection connection = open(okDownload, url, start, end);
                            try {
                                if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                                    throw new IOException("HTTP " + connection.getResponseCode() + " for a range of " + url);
                                }
                                copy(connection.getInputStream(), file, start, end - start + 1, info);
                            } finally {
                                connection.disconnect();
                            }
                        } catch (Exception e) {
                            error.compareAndSet(null, e);
                        }
                    }
                });
                thread.start();
                threads.add(thread);
            }
            try {
                copy(first.getInputStream(), file, 0, blocks == 1 ? -1 : size, info);
            } catch (Exception e) {
                error.compareAndSet(null, e);
            }
            for (Thread thread : threads) {
                thread.join();
            }
            if (error.get() != null) {
                throw error.get();
            }
            if (length < 0) {
                info.set(true, info.f(), 1);
                info.add(file.length());
            } else if (info.f() != length) {
                throw new IOException("download of " + url + " ended at " + info.f() + " of " + length + " bytes");
            }
            progress(info, true);
        } finally {
            first.disconnect();
        }
    }

    /** Copies limit bytes (all when limit < 0) from in to file at start. */
    private void copy(InputStream in, File file, long start, long limit, BreakpointInfo info) throws IOException {
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        try {
            out.seek(start);
            byte[] buffer = new byte[8192];
            long left = limit;
            while (limit < 0 || left > 0) {
                int n = in.read(buffer, 0, limit < 0 ? buffer.length : (int) Math.min(buffer.length, left));
                if (n == -1) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
                info.add(n);
                progress(info, false);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private void progress(BreakpointInfo info, boolean force) {
        final long offset = info.f();
        final long total = info.g();
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (!force && now - lastProgress < task.minIntervalMillis) {
                return;
            }
            lastProgress = now;
        }
        post(task, new Runnable() {
            public void run() {
                listener.a(task, offset, total);
            }
        });
    }

    private static HttpURLConnection open(d okDownload, String url, long start, long end) throws IOException {
        URLConnection connection = okDownload.connectionFactory() != null
                ? okDownload.connectionFactory().create(url) : new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Range", "bytes=" + start + "-" + (end < 0 ? "" : String.valueOf(end)));
        return (HttpURLConnection) connection;
    }

    private static String fileName(String url, String disposition) {
        if (disposition != null && disposition.contains("filename=")) {
            String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
            return name.contains(";") ? name.substring(0, name.indexOf(';')) : name;
        }
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (Exception ignored) {
        }
        return TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name;
    }

    private static void post(c task, Runnable callback) {
        if (task.autoCallbackToUIThread) {
            synchronized (DownloadCall.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
            handler.post(callback);
        } else {
            callback.run();
        }
    }
}
