// Stand-in for Biscuit's CompressException (com.seek.biscuit, short name a): field a is the source path.
package com.seek.biscuit;

public class a extends Exception {
    public final String a;

    public a(String message, String sourcePath) {
        super(message);
        this.a = sourcePath;
    }
}
