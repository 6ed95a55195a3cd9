// Stand-in for OPPO push's AppMessage (com.coloros.mcssdk.e, short name a).
package com.coloros.mcssdk.e;

public class a {
    private String content;

    /** The message content. */
    public String a() {
        return content;
    }
}
