// Stand-in for OPPO push's PushManager (com.coloros.mcssdk, short name a_2). No OPPO push service:
// register never answers, so no token is produced.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.d.c;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** getInstance. */
    public static a_2 c() {
        return INSTANCE;
    }

    /** register. */
    public void a(Context context, String appKey, String appSecret, c callback) {
    }
}
