// Stand-in for Smack 3.4's org.jivesoftware.smack.parsing.ParsingExceptionCallback (absent from Smack 3.2.1).
package org.jivesoftware.smack.parsing;

/**
 * Told about stanzas that could not be parsed; the base handler ignores them.
 * Smack 3.2.1's packet reader consults no such callback: the one set here is only kept.
 */
public abstract class ParsingExceptionCallback {

    private static ParsingExceptionCallback defaultCallback;

    public static void setDefault(ParsingExceptionCallback callback) {
        defaultCallback = callback;
    }

    public static ParsingExceptionCallback getDefault() {
        return defaultCallback;
    }

    public void handleUnparsablePacket(UnparsablePacket stanzaData) throws Exception {
    }
}
