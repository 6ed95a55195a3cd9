/*
 * Receives callbacks from the push channel. Only a new token changes state: it is saved in
 * AccountPrefs, and when a SmackServiceImpl instance exists, that service is asked to send the
 * push token. Messages, notifications, clicks, register failures and the platform are only logged.
 */
package com.example.push;

import android.content.Context;
import android.os.Bundle;

import com.example.data.prefs.AccountPrefs;
import com.example.log.AppLog;
import com.example.service.smack.SmackServiceImpl;
import com.galrivex.pushmanage.MyPushManager;
import com.galrivex.push.PushPlatform;
import com.galrivex.push.PushReceiver;

/**
 * The app's push receiver: keeps the latest push token for the login, and hands a new one to the
 * accounts already logged in.
 */
public class PushMessageReceiver2 implements PushReceiver {
    private static final String TAG = "PushMessageReceiver2";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // Saved first, so the token is stored even when there is no service instance yet.
        AccountPrefs.setLastPushToken(token);
        SmackServiceImpl service = SmackServiceImpl.getInstance();
        // With a null instance the token is only stored here.
        if (service != null) {
            service.sendPushToken();
        }
    }

    @Override
    public void onMessage(Context context, String message, Bundle extras) {
        AppLog.debug(TAG, "message: " + message);
    }

    @Override
    public void onNotification(Context context, String title, String description, Bundle extras) {
        AppLog.debug(TAG, "notification: " + title);
    }

    @Override
    public void onClickNotification(Context context, int notifyId, Bundle extras) {
        AppLog.debug(TAG, "notification clicked: " + notifyId);
    }

    @Override
    public void onRegisterFail(String message) {
        AppLog.error(TAG, "push register failed: " + message);
    }

    @Override
    public void onPlatform(PushPlatform platform) {
        AppLog.debug(TAG, "push platform: " + platform);
    }

    /**
     * Stops receiving push callbacks.
     */
    public void unregister() {
        // Clears the manager's receiver only when it is this object, so a different receiver set
        // on the manager is left in place.
        if (MyPushManager.getInstance().getReceiver() == this) {
            MyPushManager.getInstance().setReceiver(null);
        }
    }
}
