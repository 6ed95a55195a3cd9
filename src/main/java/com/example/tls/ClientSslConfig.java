/*
 * Turns one host's TLS material into JSSE managers. createTrustManagers parses an X.509
 * certificate from its stream and pins it in a CertPinningTrustManager. createKeyManagers loads a
 * PKCS12 key store from its stream and initialises an X509 KeyManagerFactory with it.
 * Loader.create supplies those streams, reading the certificate PEM and passwords from
 * ServerConfig and opening the key store from an app raw resource. Each stream is consumed by the
 * method that reads it, and createKeyManagers closes its stream even when loading fails.
 */
package com.example.tls;

import android.support.annotation.NonNull;

import com.example.app.SyimApp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;

public class ClientSslConfig {
    private InputStream certificateStream;
    private String keyPassword;
    private final String keyManagerAlgorithm = "X509";
    private final String keyStoreType = "PKCS12";

    private InputStream keyStoreStream;
    private String keyStorePassword;

    private ClientSslConfig(@NonNull InputStream keyStoreStream, @NonNull String keyStorePassword, @NonNull InputStream certificateStream, String keyPassword) {
        this.keyStoreStream = keyStoreStream;
        this.keyStorePassword = keyStorePassword;
        this.certificateStream = certificateStream;
        this.keyPassword = keyPassword;
    }

    public TrustManager[] createTrustManagers() throws CertificateException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(certificateStream);
        return new TrustManager[] { new CertPinningTrustManager(certificate)};
    }

    public KeyManager[] createKeyManagers() throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(keyManagerAlgorithm);
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        try {
            keyStore.load(keyStoreStream, keyStorePassword.toCharArray());
        } finally {
            keyStoreStream.close();
        }
        // The key password unlocks private key entries and can differ from the store password used
        // above. Loader always passes a non-empty one because ServerConfig.forHost rejects empty
        // values.
        keyManagerFactory.init(keyStore, keyPassword.toCharArray());
        return keyManagerFactory.getKeyManagers();
    }

    public static class Loader {

        /**
         * 通过Host加载本地的证书配置
         * @param host 服务器名称
         */
        public static ClientSslConfig create(String host) {
            ServerConfig serverConfig = ServerConfig.forHost(host);
            // Unknown hosts, or hosts missing any field, produce null, so callers must check the
            // result before use.
            if(serverConfig == null){
                return null;
            }
            String keyPass = serverConfig.getKeyPassword();
            ByteArrayInputStream serverCertificate;
            try {
                String pem = serverConfig.getCertificatePem();
                // The PEM text is encoded with the platform default charset; PEM is ASCII, so the
                // bytes match the text.
                serverCertificate = new ByteArrayInputStream(pem.getBytes());
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            String storePass = serverConfig.getStorePassword();
            // The key-store stream is opened here but is read and closed only in
            // createKeyManagers.
            InputStream keyStoreStream = SyimApp.getApplication().getResources().openRawResource(serverConfig.getResourceId());
            return new ClientSslConfig(keyStoreStream, storePass, serverCertificate, keyPass);
        }
    }
}
