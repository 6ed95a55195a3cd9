// Stand-in for Huawei push's PushManager (short name a). No Huawei push service: no token comes.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class a {
    /** requestToken. */
    public static void a(Context context) {
    }
}
