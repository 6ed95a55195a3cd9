/*
 * Releasable contract with a single isMember query by server address, port and jid.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface MemberCheckView extends Releasable {

    boolean isMember(String serverAddress, int port, String jid);
}
