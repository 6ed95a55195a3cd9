// Stand-in for the JPush client's JPushInterface (cn.jpush.android.api, short name d). There is no
// JPush service here: nothing registers, no registration id is ever produced and no callback is
// answered. The constants are the intent actions and extras the JPush broadcasts carry.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class d {
    public static final String b_3 = "cn.jpush.android.intent.REGISTRATION";
    public static final String l_2 = "cn.jpush.android.REGISTRATION_ID";
    public static final String e_3 = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String t = "cn.jpush.android.MESSAGE";
    public static final String f = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String x = "cn.jpush.android.NOTIFICATION_ID";
    public static final String g = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String E = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String w = "cn.jpush.android.EXTRA";
    public static final String a_4 = "cn.jpush.android.intent.CONNECTION";
    public static final String k_2 = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean debug;

    /** setDebugMode. */
    public static void a(boolean debugMode) {
        debug = debugMode;
    }

    /** init: no JPush service is available. */
    public static void a(Context context) {
        if (debug) {
            Log.i("JPush", "JPush service not available, nothing registered");
        }
    }

    /** getRegistrationID: empty, as before any registration. */
    public static String b(Context context) {
        return "";
    }

    /** setAlias: no service to set it, so the callback is never answered. */
    public static void a(Context context, String alias, f callback) {
    }
}
