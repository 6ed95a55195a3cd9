// Stand-in for the JPush client's JPushInterface (cn.jpush.android.api, short name d). There is no
// JPush service here: init registers the install as the SDK does, minting a registration id once,
// keeping it, and delivering it by the REGISTRATION broadcast to the app's receiver. No message is
// ever pushed and the alias callback is never answered. The constants are the intent actions and
// extras the JPush broadcasts carry.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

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

    /** init: registers the install and delivers its registration id by broadcast. */
    public static void a(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(l_2, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(l_2, id).apply();
        }
        if (debug) {
            Log.i("JPush", "registered, id " + id);
        }
        context.sendBroadcast(new Intent(b_3).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra(l_2, id));
    }

    /** getRegistrationID: empty before the first registration. */
    public static String b(Context context) {
        return prefs(context).getString(l_2, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    /** setAlias: no service to set it, so the callback is never answered. */
    public static void a(Context context, String alias, f callback) {
    }
}
