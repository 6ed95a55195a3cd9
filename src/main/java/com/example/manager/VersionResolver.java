/*
 * Picks a VersionType from the server URL in the user's CodeInfo: one of three fixed proxy hosts
 * gives VERSION_SXT, and any other host gives VERSION_SXT_PRO.
 */
package com.example.manager;

import com.example.bean.CodeInfo;

public class VersionResolver extends BaseComponent {

    public static VersionType getVersionType(CodeInfo codeInfo) {
        String host = codeInfo.getUser().getServerInfo().getServerUrl();
        if (!isProxyServer(host)) {
            return VersionType.VERSION_SXT_PRO;
        }
        return VersionType.VERSION_SXT;
    }

    /**
     * Exact, case-sensitive match. A null host equals no entry and gives false.
     */
    private static boolean isProxyServer(String host) {
        return "im.gateway.example".equals(host)
                || "voice.gateway.example".equals(host)
                || "203.0.113.81".equals(host);

    }

    public  enum VersionType {
        VERSION_SXT,
        VERSION_SXT_PRO
    }
}
