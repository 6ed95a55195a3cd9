/*
 * Answers whether a server host and port may be used by delegating to a fixed host list built when
 * the singleton is created. Hosts match by exact string comparison; unlisted hosts are always
 * refused, and listed ones are accepted on any port except the relay host, whose result depends on
 * PortChecks.isReservedPort.
 */
package com.example.manager;

import android.text.TextUtils;

import com.example.util.PortChecks;

import java.util.ArrayList;
import java.util.List;

public class ServerAllowList extends BaseComponent implements HostFilter {

    private static volatile ServerAllowList instance;

    private HostFilter delegate;

    private ServerAllowList() {
        delegate = new DefaultServerAllowList();
    }

    public static ServerAllowList getInstance() {
        if (instance == null) {
            synchronized (ServerAllowList.class) {
                if (instance == null) {
                    instance = new ServerAllowList();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isAllowed(String serverHost, int serverPort) {
        return delegate.isAllowed(serverHost, serverPort);
    }


    private static class DefaultServerAllowList implements HostFilter {

        private List<String> allowedHosts;

        DefaultServerAllowList() {
            allowedHosts = new ArrayList<>(4);
            allowedHosts.add("node02.alpha.example");
            allowedHosts.add("node01.alpha.example");
            allowedHosts.add("chat.beta.example");
            allowedHosts.add("chat.gamma.example");
            allowedHosts.add("relay.node.alpha.example");
        }

        @Override
        public boolean isAllowed(String serverHost, int serverPort) {


            // A null or differently cased host fails contains and is refused.
            if (allowedHosts.contains(serverHost)) {
                // the relay host is only allowed on certain ports
                if (TextUtils.equals(serverHost, "relay.node.alpha.example")) {
                    return PortChecks.isReservedPort(serverPort);
                }
                return true;
            }

            return false;
        }
    }

}
