package com.common;

/**
 * A code (QR / text) or a server address could not be read or reached.
 */
public class CodeParseException extends Exception {

    public CodeParseException(String message) {
        super(message);
    }

    public CodeParseException(Throwable cause) {
        super(cause);
    }
}
