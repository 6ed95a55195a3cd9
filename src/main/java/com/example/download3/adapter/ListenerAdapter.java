/*
 * Supplies okdownload with URLConnections, and for https urls whose host and port have a saved
 * SSLSocketFactory it installs that factory together with the shared hostname verifier.
 */
package com.example.download3.adapter;

import com.example.download3.ChatDownloadListener;
import com.example.tls.SslConfig;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import com.liulishuo.okdownload.core.connection.DownloadConnection;

/**
 * Opens okdownload's connections; https ones use the SSLSocketFactory saved in
 * ChatDownloadListener for the url's host and port.
 */
public class ListenerAdapter implements DownloadConnection.Factory {

    @Override
    public URLConnection create(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        SSLSocketFactory sslSocketFactory = ChatDownloadListener.getInstance().getSSLSocketFactory(ChatDownloadListener.getHostPort(url));
        // Plain http connections, and https connections with no saved factory, keep the platform
        // defaults.
        if (connection instanceof HttpsURLConnection && sslSocketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            ((HttpsURLConnection) connection).setHostnameVerifier(SslConfig.HOSTNAME_VERIFIER);
        }
        return connection;
    }
}
