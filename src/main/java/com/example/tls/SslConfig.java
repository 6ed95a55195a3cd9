package com.example.tls;

import com.example.log.AppLog;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class SslConfig {

    /**
     * Delegates to the platform's default verifier.
     */
    public static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Builds a TLS socket factory from the client key store and pinned server certificate kept
     * for this host. Null when the host has no certificates or they cannot be loaded.
     */
    public static SSLSocketFactory createSocketFactory(String host, int port) {
        try {
            ClientSslConfig config = ClientSslConfig.Loader.create(host);
            if (config == null) {
                return null;
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(config.createKeyManagers(), config.createTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            AppLog.error("SslConfig", "创建SSLSocketFactory失败：" + host + ":" + port + "," + e);
            return null;
        }
    }
}
