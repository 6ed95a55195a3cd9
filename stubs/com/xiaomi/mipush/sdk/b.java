// Stand-in for Xiaomi MiPush's MiPushClient (short name b). No MiPush service: nothing registers,
// no register result ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class b {
    /** registerPush. */
    public static void a(Context context, String appId, String appKey) {
    }

    /** Turns the SDK's log off; this stand-in writes none. */
    public static void h(Context context) {
    }
}
