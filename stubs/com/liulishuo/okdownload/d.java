package com.liulishuo.okdownload;

import android.content.Context;

import com.liulishuo.okdownload.core.connection.DownloadConnection;

/**
 * Stand-in for OkDownload's OkDownload singleton (obfuscated name): holds dispatcher, store,
 * strategy and the connection hook.
 */
public class d {

    private static d instance;

    final Context context;
    final com.liulishuo.okdownload.a.d.b dispatcher = new com.liulishuo.okdownload.a.d.b();
    final com.liulishuo.okdownload.a.a.d store = new com.liulishuo.okdownload.a.a.d();
    final com.liulishuo.okdownload.a.e.g strategy;
    final DownloadConnection.Factory connectionFactory;

    d(Context context, com.liulishuo.okdownload.a.e.g strategy, DownloadConnection.Factory connectionFactory) {
        this.context = context;
        this.strategy = strategy;
        this.connectionFactory = connectionFactory;
    }

    /** with */
    public static synchronized d j() {
        if (instance == null) {
            // The default instance is built with a null context here. OkDownload instead builds it
            // with the application context captured by its content provider.
            instance = new a(null).a();
        }
        return instance;
    }

    /** setSingletonInstance */
    public static synchronized void a(d okDownload) {
        // This stub quietly replaces any existing instance, whereas OkDownload throws when one is
        // already set.
        instance = okDownload;
    }

    /** downloadDispatcher */
    public com.liulishuo.okdownload.a.d.b a() {
        return dispatcher;
    }

    /** breakpointStore */
    public com.liulishuo.okdownload.a.a.d c() {
        return store;
    }

    public com.liulishuo.okdownload.a.e.g strategy() {
        return strategy;
    }

    public DownloadConnection.Factory connectionFactory() {
        return connectionFactory;
    }

    /** OkDownload.Builder */
    public static class a {
        private final Context context;
        private com.liulishuo.okdownload.a.e.g strategy;
        private DownloadConnection.Factory connectionFactory;

        public a(Context context) {
            this.context = context;
        }

        /** downloadStrategy */
        public a a(com.liulishuo.okdownload.a.e.g strategy) {
            this.strategy = strategy;
            return this;
        }

        /** connectionFactory */
        public a a(DownloadConnection.Factory factory) {
            this.connectionFactory = factory;
            return this;
        }

        /** build */
        public d a() {
            return new d(context, strategy == null ? new com.liulishuo.okdownload.a.e.g() : strategy, connectionFactory);
        }
    }
}
