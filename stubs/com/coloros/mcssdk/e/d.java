// Stand-in for OPPO push's SptDataMessage (com.coloros.mcssdk.e, short name d).
package com.coloros.mcssdk.e;

public class d {
    private String content;

    /** The message content. */
    public String a() {
        return content;
    }
}
