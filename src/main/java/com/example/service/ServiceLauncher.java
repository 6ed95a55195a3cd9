/*
 * Starts an Android service only when ActivityManager does not list it as running, and logs the
 * outcome under the TAG constant with an optional caller label. isServiceRunning does the lookup.
 * startServiceIfNeeded relies on it and never lets a start failure propagate.
 */
package com.example.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.log.AppLog;

import java.util.List;

public class ServiceLauncher {
    private static final String TAG = "a";

    /**
     * from is only a log label. When non-empty it appends ",from <from>" to each message, so from
     * "boot" logs "... is started,from boot".
     */
    public static void startServiceIfNeeded(Context context, Class serviceClass, String from) {
        boolean running = isServiceRunning(context, serviceClass);
        if (!running) {
            // Any exception from startService is caught, printed and logged as an error instead of
            // being thrown.
            try {
                Intent i = new Intent(context, serviceClass);
                context.startService(i);
                AppLog.debug(TAG, "service :" + serviceClass.getName() + " is started" + (TextUtils.isEmpty(from) ? "" : (",from " + from)));
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error(TAG, "service :" + serviceClass.getName() + " fail to start" + (TextUtils.isEmpty(from) ? "" : (",from " + from)));
            }
        } else {
            AppLog.debug(TAG, "service :" + serviceClass.getName() + " is running, don't need to reboot" + (TextUtils.isEmpty(from) ? "" : (",from " + from)));
        }
    }

    /**
     * Matches by fully qualified class name against the list getRunningServices returns. On newer
     * Android versions that list is limited to the caller's own services.
     */
    public static boolean isServiceRunning(Context context, Class cls) {
        boolean isServiceRunning = false;
        String serviceName = cls.getName();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service with no cap.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services.size() > 0) {
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).service.getClassName().equals(serviceName)) {
                    isServiceRunning = true;
                    break;
                }
            }
        }
        return isServiceRunning;
    }
}
