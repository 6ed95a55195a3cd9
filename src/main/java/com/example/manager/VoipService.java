/*
 * Contract for VoIP startup and per-host proxy decisions.
 */
package com.example.manager;

public interface VoipService {

    boolean shouldProxy(String host, int port);

    void start();

    boolean isStarted();
}
