/*
 * Bundles the four per-host TLS settings from HostCertificates into one object. Instances come
 * only from forHost, which returns null unless every setting is present. The fields have no
 * setters, so an instance keeps the values it was created with.
 */
package com.example.tls;

import android.text.TextUtils;

public class ServerConfig {
    private int    resourceId;
    private String keyPassword;
    private String certificatePem;
    private String storePassword;

    public static ServerConfig forHost(String host) {
        String certificatePem = HostCertificates.getCertificatePem(host);
        String keyPassword    = HostCertificates.getKeyPassword(host);
        String storePassword  = HostCertificates.getStorePassword(host);
        int    resourceId     = HostCertificates.getResourceId(host);
        // TextUtils.isEmpty treats null and the empty string alike. An unknown host, whose lookups
        // return null and 0, fails every test here, and a single missing field is enough to reject
        // a known host.
        if (TextUtils.isEmpty(certificatePem) ||
                TextUtils.isEmpty(keyPassword) ||
                TextUtils.isEmpty(storePassword) ||
                resourceId == 0) {
            return null;
        }
        return new ServerConfig(resourceId, keyPassword, certificatePem, storePassword);
    }

    private ServerConfig(int resourceId, String keyPassword, String certificatePem, String storePassword) {
        this.resourceId = resourceId;
        this.keyPassword = keyPassword;
        this.certificatePem = certificatePem;
        this.storePassword = storePassword;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getKeyPassword() {
        return keyPassword;
    }

    public String getCertificatePem() {
        return certificatePem;
    }

    public String getStorePassword() {
        return storePassword;
    }
}
