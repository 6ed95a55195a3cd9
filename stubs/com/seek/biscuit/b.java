// Stand-in for Biscuit's CompressListener (com.seek.biscuit, short name b).
package com.seek.biscuit;

public interface b {
    /** Called with the path of the compressed image (or the source when it was left as is). */
    void a(String path);

    void a(com.seek.biscuit.a e);
}
