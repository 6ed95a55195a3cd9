// Stand-in for Smack 3.4's org.jivesoftware.smack.parsing.UnparsablePacket (absent from Smack 3.2.1).
package org.jivesoftware.smack.parsing;

/**
 * A stanza that could not be parsed: its raw content and the parsing error.
 */
public class UnparsablePacket {
    private final String content;
    private final Exception e;

    public UnparsablePacket(String content, Exception e) {
        this.content = content;
        this.e = e;
    }

    public String getContent() {
        return content;
    }

    public Exception getParsingException() {
        return e;
    }
}
