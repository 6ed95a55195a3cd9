/*
 * Maps one fixed host name to a fixed address; an empty host and any other host give null, which
 * callers must handle.
 */
package com.example.util;

import android.text.TextUtils;

public class ProxyHosts {

    public static String resolveProxyHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        if (host.equals("relay.app.example")) {
            return "203.0.113.10";
        }

        return null;
    }
}
