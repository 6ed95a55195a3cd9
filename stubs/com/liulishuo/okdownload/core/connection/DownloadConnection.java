package com.liulishuo.okdownload.core.connection;

import java.io.IOException;
import java.net.URLConnection;

/**
 * Stand-in for OkDownload's connection hook: the app may open the connection for a url itself
 * (e.g. to set its own SSLSocketFactory).
 */
public interface DownloadConnection {

    interface Factory {
        URLConnection create(String url) throws IOException;
    }
}
