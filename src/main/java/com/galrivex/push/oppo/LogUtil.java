package com.galrivex.push.oppo;

import android.util.Log;

/**
 * Log lines of the OPPO push channel, written only while debugging is switched on.
 */
public class LogUtil {
    private static final String TAG = "OppoPush";
    private static boolean debug;

    public static void setDebugs(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg == null ? "" : msg);
        }
    }
}
