package org.wlf.filedownloader.file_download.base;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the FileDownloader fork's TLS provider: what an HTTPS download connection uses.
 */
public interface SSLSocketFactoryProvider {

    SSLSocketFactory getSSLSocketFactory();

    HostnameVerifier getHostnameVerifier();
}
