package com.example.manager;

/**
 * Restriction layer that determines whether a server endpoint is allowed.
 */
public interface HostFilter {

    /**
     * Returns true when the host and port pair may be used.
     */
    boolean isAllowed(String serverHost, int serverPort);
}
