// Stand-in for OPPO push's SubscribeResult (com.coloros.mcssdk.e, short name e).
package com.coloros.mcssdk.e;

public class e {
    private String content;

    @Override
    public String toString() {
        return "SubscribeResult{content='" + content + "'}";
    }
}
