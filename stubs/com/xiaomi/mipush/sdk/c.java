// Stand-in for Xiaomi MiPush's MiPushCommandMessage (short name c).
package com.xiaomi.mipush.sdk;

import java.util.List;

public class c {
    /**
     * Nothing in this stub sets these fields, so every getter returns null or 0, while MiPush
     * fills them from its service.
     */
    private String command;
    private List<String> arguments;
    private long resultCode;
    private String reason;

    public String a() {
        return command;
    }

    public List<String> b() {
        return arguments;
    }

    public long c() {
        return resultCode;
    }

    public String d() {
        return reason;
    }
}
