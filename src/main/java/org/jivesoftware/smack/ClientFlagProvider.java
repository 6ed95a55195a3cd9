package org.jivesoftware.smack;

/**
 * Supplies the client flag.
 */
public interface ClientFlagProvider {
    String getClientFlag();
}
