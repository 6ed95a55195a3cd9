/*
 * Holds one process-wide OkHttpClient behind a lazily created, double-checked singleton, with
 * helpers that build GET requests, optionally tagged, and run them synchronously. Because every
 * call goes through the same client, its dispatcher sees them all, which is what lets cancelTask
 * find calls by tag. Param and ResultCallback re-export the HTTPS manager's types under this
 * class.
 */
package com.galrivex.okhttp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain-HTTP twin of OKHttpsClientManager: one shared client, so tagged calls can be cancelled.
 */
public class OkHttpClientManager {

    public static class Param extends OKHttpsClientManager.Param {
    }

    public abstract static class ResultCallback extends OKHttpsClientManager.ResultCallback {
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile OkHttpClientManager mInstance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS) // 设置连接超时时间
            .writeTimeout(10, TimeUnit.SECONDS)   // 设置写入超时时间
            .readTimeout(30, TimeUnit.SECONDS)    // 设置读取数据超时时间
            .build();

    public static OkHttpClientManager getInstance() {
        // The outer check avoids locking once the instance exists; the inner one stops two threads
        // that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }

    public Request getRequest(String url) {
        return new Request.Builder()
                .url(url)
                .build();
    }

    /**
     * The tag set here is what cancelTask compares against.
     */
    public Request getRequest(String url, String tag) {
        return new Request.Builder()
                .url(url)
                .tag(tag)
                .build();
    }

    /**
     * The caller must close the returned Response.
     */
    public Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    public String executeString(Request request) throws IOException {
        Response response = null;
        try {
            response = client.newCall(request).execute();
            // The whole body is read into a string; the finally block closes the response whether
            // reading succeeds or throws.
            return response.body().string();
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Cancels the queued and running calls whose request carries this tag.
     */
    public void cancelTask(Object tag) {
        // Tags are compared with equals, so the tag passed here must equal the one given to
        // getRequest. Both the queued and the running lists are scanned.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
