/*
 * Posts two kinds of status-bar notifications through one shared NotificationManager: a
 * new-message alert that can also update the launcher badge, and an ongoing download progress bar
 * redrawn by the update download callbacks. Each kind keeps one fixed id, so every call replaces
 * the earlier entry instead of adding another. Sound and vibration are limited by a five-second
 * window kept in lastNotifyTime, so a burst of messages alerts once and later posts in the burst
 * are silent.
 */
package com.example.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.example.app.SyimApp;
import com.example.log.AppLog;
import com.example.mvp.view.activity.impl.MainActivity;
import com.example.receive.UpdateDownloadBroadcastReceiver;
import com.galrivex.phsm.R;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationHelper {
    public static final int NOTIFY_APK_DOWNLOAD = 0xA1;
    public static final int NOTIFY_NEW_MESSAGE = 0xA2;
    private static int notificationCount = 0;
    private final static String TAG = "k";
    private static volatile NotificationHelper instance;
    private NotificationManager notificationManager;
    private boolean progressShown;
    /**
     * Wall-clock time in milliseconds of the last alert allowed to sound or vibrate; only
     * canNotify reads or writes it.
     */
    private long lastNotifyTime;

    private NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Double-checked lazy creation, where the volatile field lets other threads see the finished
     * helper. Only the application context is handed on, so the singleton does not hold the
     * caller's context.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns true at most once per five seconds and records the time only when it does. Example:
     * an allowed call at 10000 ms stores 10000; a call at 13000 gives 3000 < 5000 and returns
     * false without storing; a call at 15000 gives exactly 5000 and returns true.
     */
    public boolean canNotify() {
        long now = System.currentTimeMillis();
        if (now - lastNotifyTime < 5 * 1000) {
            return false;
        }
        lastNotifyTime = now;
        return true;
    }

    public synchronized void showNewMessage(int notifyCount, boolean hasPush) {
        AppLog.debug(TAG, "发送消息通知");
        // Removes the previous message notification so the rebuilt one is posted in its place
        // under the same id.
        notificationManager.cancel(NOTIFY_NEW_MESSAGE);
        Notification notification = buildMessageNotification(hasPush);

        // Badge updates run only when the policy allows that feature, but the notification is
        // posted either way.
        if (PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.SHORTCUT_BADGER)) {
            boolean isMiui = Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
            if (isMiui) {//小米手机是用角标方式提醒

                ShortcutBadger.applyNotification(SyimApp.getApplication(), notification, notifyCount);
            } else {
                ShortcutBadger.applyCount(SyimApp.getApplication(), notifyCount);

            }
        }

        notificationManager.notify(NOTIFY_NEW_MESSAGE, notification);

    }

    public synchronized void cancelMessageNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_NEW_MESSAGE);
        }
    }

    private Notification buildMessageNotification(boolean hasPush) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(SyimApp.getApplication());
        builder.setTicker(SyimApp.getApplication().getString(R.string.app_name));

        builder.setContentTitle(SyimApp.getApplication().getString(R.string.app_name));
        builder.setContentText(hasPush ? SyimApp.getApplication().getString(com.example.syim.R.string.your_has_new_message_with_push) : SyimApp.getApplication().getString(com.example.syim.R.string.your_has_new_message));
        builder.setAutoCancel(true);
        int smallIconRes = com.example.syim.R.drawable.icon_logo;
        builder.setSmallIcon(smallIconRes);


        Intent intent = new Intent(SyimApp.getApplication(), MainActivity.class);
        intent.putExtra("selectionPage", 0);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message
        // notification and refreshes its extras, so a tap opens MainActivity with selectionPage 0.
        PendingIntent contentIntent = PendingIntent.getActivity(SyimApp.getApplication(), 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        Notification notification = null;
        // This call uses up the five-second window. Inside the window the notification is built
        // with no defaults and posts silently.
        if (canNotify()) {
            if (ReminderManager.getInstance().isSoundEnabled() || ReminderManager.getInstance().isVibrationEnabled()) {
                // With both settings on, the alert uses DEFAULT_ALL. With one on, it uses only
                // that default, and with neither on, defaults stay unset.
                if (ReminderManager.getInstance().isSoundEnabled() && ReminderManager.getInstance().isVibrationEnabled()) {
                    builder.setDefaults(Notification.DEFAULT_ALL);
                    notification = builder.build();
                } else {
                    builder.setDefaults(ReminderManager.getInstance().isSoundEnabled() ? Notification.DEFAULT_SOUND
                            : Notification.DEFAULT_VIBRATE);
                    notification = builder.build();
                }
            } else {
                notification = builder.build();
            }
        } else {
            notification = builder.build();
        }
        return notification;
    }

    /**
     * downloadlStatus goes into the tap intent and the title shows the percent. Each call redraws
     * the same entry under NOTIFY_APK_DOWNLOAD.
     */
    public void showDownloadProgress(String message, int downloadlStatus, int progress) {
        notificationManager.notify(NOTIFY_APK_DOWNLOAD, buildDownloadNotification(message, downloadlStatus,
                progress));
        progressShown = true;
    }

    private Notification buildDownloadNotification(String title, int downloadStatus, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(SyimApp.getApplication());
        builder.setSmallIcon(com.example.syim.R.drawable.icon_logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(SyimApp.getApplication().getResources(),
                com.example.syim.R.drawable.icon_logo));
        // Ongoing and not auto-cancel, so the user cannot swipe the progress entry away and a tap
        // does not dismiss it.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setShowWhen(false);
        // Example: title "Downloading" with progress 37 gives "Downloading...37%" and a bar at 37
        // out of 100.
        builder.setContentTitle(title + "..." + progress + "%");
        builder.setProgress(100, progress, false);
        builder.setOngoing(true);
        builder.setShowWhen(false);


        Intent intent = new Intent(UpdateDownloadBroadcastReceiver.ACTION_UPDATE_DOWNLOAD);
        intent.putExtra("downloadStatus", downloadStatus);

        // Using downloadStatus as the request code gives each status its own broadcast
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes its downloadStatus extra on every redraw.
        builder.setContentIntent(PendingIntent.getBroadcast(SyimApp.getApplication(), downloadStatus, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }
}
