package org.wlf.filedownloader.base;

/**
 * Stand-in for the FileDownloader library's log helper: passes to android.util.Log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
