/*
 * Releasable contract with server-by-id-port-jid and port-by-package-type-status callbacks.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface ServerPortView extends Releasable {

    void showServer(String serverId, int port, String jid);

    void showPort(String packageId, int type, int status);
}
