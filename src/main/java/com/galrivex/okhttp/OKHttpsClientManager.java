/*
 * Sends HTTPS requests through OkHttp using a caller-supplied SSL socket factory. Calls can block
 * and return the Response or its body as a string, or be queued with results handed to a callback
 * tagged by a request code. Each call builds a fresh client that shares one hostname verifier from
 * the singleton. Uploads build a multipart form from key/value pairs plus one file block, wrap the
 * body with a progress listener, and POST it with caller-chosen write and read timeouts.
 */
package com.galrivex.okhttp;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.progress.ProgressHelper;
import okhttp3.progress.ProgressListener;
import okhttp3.subsection.FileBlock;
import okhttp3.subsection.SubsectionRequestBody;

public class OKHttpsClientManager {

    /**
     * Defers every host check to the platform's default HttpsURLConnection verifier, and is shared
     * by all clients built here.
     */
    private HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };

    /**
     * Key/value pair for a plain form field; toString renders both quoted, e.g. Param{key='a',
     * value='b'}.
     */
    public static class Param {
        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        String key;
        String value;

        public String toString() {
            return "Param{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }

    }

    /**
     * Receives async results; the request code given to executeAsyn is echoed back so one callback
     * can tell calls apart.
     */
    public abstract static class ResultCallback {
        public abstract void onError(int requestCode, Request request, Exception e);

        public abstract void onResponse(int requestCode, Response response);
    }

    private static volatile OKHttpsClientManager mInstance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two threads from both creating one.
     */
    public static OKHttpsClientManager getInstance() {
        if (mInstance == null) {
            synchronized (OKHttpsClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OKHttpsClientManager();
                }
            }
        }
        return mInstance;
    }

    public Request getRequest(String url) {
        final Request request = new Request.Builder()
                .url(url)
                .build();
        return request;
    }

    public Request getRequest(String url, String tag) {
        final Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .build();

        return request;
    }

    /**
     * Blocking call on a new client with 15 s connect, 10 s write and 30 s read timeouts; the
     * caller owns the returned Response and must close it.
     */
    public Response execute(SSLSocketFactory ssf, Request request) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS) // 设置连接超时时间
                .writeTimeout(10, TimeUnit.SECONDS)   // 设置写入超时时间
                .readTimeout(30, TimeUnit.SECONDS)    // 设置读取数据超时时间
                .sslSocketFactory(ssf)
                .hostnameVerifier(hostnameVerifier)
                .build();

        return client.newCall(request).execute();
    }

    public String executeString(SSLSocketFactory ssf, Request request) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS) // 设置连接超时时间
                .writeTimeout(10, TimeUnit.SECONDS)   // 设置写入超时时间
                .readTimeout(30, TimeUnit.SECONDS)    // 设置读取数据超时时间
                .sslSocketFactory(ssf)
                .hostnameVerifier(hostnameVerifier)
                .build();
        Call call = client.newCall(request);
        Response response = null;
        // The body is read fully before the finally block closes the response; if execute throws,
        // response stays null and nothing is closed.
        try {
            response = call.execute();
            return response.body().string();
        } finally {
            if (response != null) {
                response.close();
            }
        }

    }

    /**
     * Returns at once; OkHttp runs the call on its own thread and invokes the callback there,
     * passing network failures to onError and any received response, including error status codes,
     * to onResponse, which then owns closing it.
     */
    public void executeAsyn(SSLSocketFactory ssf, Request request, int requestCode, OkHttpClientManager.ResultCallback callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS) // 设置连接超时时间
                .writeTimeout(10, TimeUnit.SECONDS)   // 设置写入超时时间
                .readTimeout(30, TimeUnit.SECONDS)    // 设置读取数据超时时间
                .sslSocketFactory(ssf)
                .hostnameVerifier(hostnameVerifier)
                .build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(requestCode, call.request(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.onResponse(requestCode, response);
            }
        });
    }


    /**
     * Connect timeout is left at OkHttp's default, while write and read timeouts come from the
     * caller in milliseconds; client2 is derived via newBuilder so it keeps the socket factory and
     * verifier.
     */
    public Response uploadFile(FileBlock fileBlock, ProgressListener listener, SSLSocketFactory sslSocketFactory, String url, File file, long writeTimeoutMillis, long readTimeoutMillis, OkHttpClientManager.Param... params) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory)
                .hostnameVerifier(hostnameVerifier)
                .build();
        Request request = buildMultipartFormRequest(fileBlock, listener, url, new File[]{file}, params);

        OkHttpClient client2 = client.newBuilder()
                .writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                .build();
        return client2.newCall(request).execute();
    }


    private Request buildMultipartFormRequest(FileBlock fileBlock, ProgressListener listener, String url, File[] files, OkHttpClientManager.Param[] params) {
        params = validateParam(params);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Each param becomes its own form-data part named by its key, with no content type set on
        // the part.
        for (OkHttpClientManager.Param param : params) {
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + param.key + "\""),
                    RequestBody.create(null, param.value));
        }

        // The file part is added only when the block carries a file; its type is always
        // application/octet-stream whatever the name, and its bytes come from the block through
        // SubsectionRequestBody.
        if (fileBlock.getFile() != null) {
            // MediaType.parse() 里面是上传的文件类型。
            String filename = fileBlock.getFile().getName();
            RequestBody body = new SubsectionRequestBody(MediaType.parse(guessDefMimeType()),fileBlock);
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + filename + "\";range=\"\""), body);
        }

        // The finished multipart body, not just the file part, is what gets wrapped with the
        // listener.
        RequestBody requestBody = builder.build();
        //这里处理上传进度
        requestBody = ProgressHelper.addProgressRequestListener(fileBlock, requestBody, listener);

        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
    }


    /**
     * Looks the path up in the JDK's file-name map and falls back to application/octet-stream when
     * it has no entry.
     */
    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = guessDefMimeType();
        }
        return contentTypeFor;
    }

    private String guessDefMimeType() {
        return "application/octet-stream";
    }


    /**
     * A null varargs array becomes an empty one, so the part loop runs zero times instead of
     * throwing.
     */
    private OkHttpClientManager.Param[] validateParam(OkHttpClientManager.Param[] params) {
        if (params == null)
            return new OkHttpClientManager.Param[0];
        else return params;
    }

}
