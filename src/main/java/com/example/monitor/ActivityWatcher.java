package com.example.monitor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.example.log.AppLog;

import java.lang.ref.WeakReference;

/**
 * Logs an activity that is still reachable five seconds after it was handed in from onDestroy,
 * which points to a leak.
 */
public class ActivityWatcher {
    private static final ActivityWatcher INSTANCE = new ActivityWatcher();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ActivityWatcher getInstance() {
        return INSTANCE;
    }

    public void watch(Activity activity) {
        final WeakReference<Activity> ref = new WeakReference<>(activity);
        final String name = activity.getClass().getName();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ref.get() != null) {
                    System.gc();
                }
                if (ref.get() != null) {
                    AppLog.error("ActivityWatcher", name + " is still held after onDestroy");
                }
            }
        }, 5000L);
    }
}
