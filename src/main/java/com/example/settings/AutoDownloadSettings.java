package com.example.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.app.SyimApp;

/**
 * Transfers go ahead without asking (mode 1) on Wi-Fi; on other networks (mode 0) the user is
 * asked first.
 */
public class AutoDownloadSettings {

    /**
     * The active network's ConnectivityManager type, or -1 when not connected.
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) SyimApp.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static int getMode() {
        return getNetworkType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    public static int getPolicy() {
        return getMode();
    }

    public static int getUploadMode() {
        return getMode();
    }

    public static int getState() {
        return getMode();
    }
}
