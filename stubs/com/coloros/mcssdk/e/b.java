// Stand-in for OPPO push's CommandMessage (com.coloros.mcssdk.e, short name b).
package com.coloros.mcssdk.e;

public class b {
    private String content;

    /** The message content. */
    public String c() {
        return content;
    }
}
