/*
 * Holds VoIP setup for one SmackBridge connection and decides whether a host goes through the
 * proxy. start connects VoipCallManager to the connection's context and listeners exactly once.
 * shouldProxy checks the VOIP policy gate before the host table.
 */
package com.example.manager;

import com.example.app.SyimApp;
import com.example.voip.VoipCallManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class VoipManager implements VoipService {
    private static volatile VoipService instance;
    private com.example.service.smack.SmackBridge connection;
    private final Map<String, Integer> proxyHosts;
    private boolean initialized = false;

    /**
     * The first connection passed in creates the singleton. Later calls return it unchanged and
     * ignore their argument.
     */
    public static VoipService getInstance(com.example.service.smack.SmackBridge connection) {
        if (instance == null) {
            synchronized (VoipManager.class) {
                if (instance == null) {
                    instance = new VoipManager(connection);
                }
            }
        }
        return instance;
    }

    private VoipManager(com.example.service.smack.SmackBridge connection) {
        this.connection = connection;
        proxyHosts = new LinkedHashMap<>();
        initProxyHosts();
    }

    /**
     * The port values are stored but containsHost never reads them.
     */
    private void initProxyHosts() {
        proxyHosts.put("im.gateway.example", 15256);
        proxyHosts.put("voice.gateway.example", 0);
        proxyHosts.put("ALL", 0);

    }

    @Override
    public boolean shouldProxy(String host, int port) {
        if (!PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.VOIP)) {
            return false;
        }

        if (containsHost(host, port)) {
            return true;
        }

        return false;
    }

    /**
     * initProxyHosts always adds the ALL key and nothing changes the map afterward, so this
     * returns true for every host and port.
     */
    private boolean containsHost(String host, int port) {
        if (proxyHosts.containsKey("ALL")) {
            return true;
        }
        for (Map.Entry<String, Integer> e : proxyHosts.entrySet()) {
            if (e.getKey().equals(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized with the initialized flag, so repeated or concurrent calls set up
     * VoipCallManager only once. The flag is set first, so a failure later in setup is not
     * retried.
     */
    @Override
    public synchronized void start() {
        if (initialized) {
            return;
        }
        initialized = true;
        VoipCallManager.setLogDir((File) null);
        VoipCallManager.getInstance().setDebugMode(SyimApp.isDebugMode());


        VoipCallManager.getInstance().listenPhoneState(connection.getContext());

        VoipCallManager.getInstance().setOnVoipCalledListener(connection.getVoipCalledListener());
        VoipCallManager.getInstance().setOnUserListListener(connection.getUserListListener());
        VoipCallManager.getInstance().setOnUserStateListener(connection.getUserStateListener());


    }

    @Override
    public boolean isStarted() {
        return initialized;
    }
}
