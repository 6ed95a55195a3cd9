/*
 * Bundles everything one download needs: the id used as the store key, the url, the target path,
 * the total length, the block list, the callback interval, a tag and the TLS settings. Only
 * filePath and listener can change after construction, and they change through package-private
 * setters that DownloadTask calls.
 */
package com.example.download;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;

/**
 * What one download needs: source, target file, its blocks and the listener told about it.
 */
public class DownloadInfo {
    private final String id;
    private final String url;
    private String filePath;
    private final long length;
    /**
     * The getter returns this list itself, not a copy, so a caller's changes show up here and
     * DownloadStore saves the list as it stands.
     */
    private final List<Block> blocks;
    private final int timeout;
    private final Object tag;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;
    /**
     * DownloadTask.enqueue sets this just before it hands the info to the dispatcher.
     */
    private com.liulishuo.okdownload.a.i.b listener;

    DownloadInfo(String id, String url, String filePath, long length, List<Block> blocks, int timeout,
                 Object tag, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.length = length;
        this.blocks = blocks;
        this.timeout = timeout;
        this.tag = tag;
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public HttpUrl getHttpUrl() {
        // The url is parsed again on every call; HttpUrl.parse returns null for a url it cannot
        // read.
        return HttpUrl.parse(url);
    }

    public String getFilePath() {
        return filePath;
    }

    void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getLength() {
        return length;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    /**
     * 进度回调的最小间隔(毫秒)
     */
    public int getTimeout() {
        return timeout;
    }

    public Object getTag() {
        return tag;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public com.liulishuo.okdownload.a.i.b getListener() {
        return listener;
    }

    void setListener(com.liulishuo.okdownload.a.i.b listener) {
        this.listener = listener;
    }
}
