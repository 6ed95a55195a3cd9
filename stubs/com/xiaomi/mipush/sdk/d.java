// Stand-in for Xiaomi MiPush's MiPushMessage (short name d).
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class d {
    /**
     * Nothing in this stub sets these fields, so every getter returns null or 0, while MiPush
     * fills them from the received push.
     */
    private String content;
    private String description;
    private String title;
    private int notifyId;
    private Map<String, String> extra;

    public String c() {
        return content;
    }

    public int f() {
        return notifyId;
    }

    public String h() {
        return description;
    }

    public String i() {
        return title;
    }

    public Map<String, String> l() {
        return extra;
    }
}
