// Stand-in for the ping listener of the Smack fork this app was built on (absent from Smack 3.2.1).
package org.jivesoftware.smackx.ping;

/**
 * Told the outcome of each XEP-0199 ping the client sends to its server.
 */
public interface PingListener {
    void pingSuccessful();

    void pingFailed();
}
