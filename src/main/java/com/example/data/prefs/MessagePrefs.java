/*
 * Stores three boolean message settings in the PrefKeys.AccountKey preference file, the same file
 * AccountPrefs uses. Each setter saves asynchronously with apply; each getter returns false when
 * the key is absent. ConfigManager reads these once and then caches them.
 */
package com.example.data.prefs;

import android.content.SharedPreferences;

public class MessagePrefs {

    private static SharedPreferences getPrefs() {
        return PrefsHelper.getSharedPreferences(PrefKeys.AccountKey.class);
    }


    public static void setOfflineMessageDayBefore(boolean isSetDayBefore) {
        // apply returns before the disk write finishes, but later reads in this process already
        // see the new value.
        getPrefs().edit().putBoolean("roomOffLineMessageDayBefore", isSetDayBefore).apply();
    }

    public static boolean getOfflineMessageDayBefore() {
        return getPrefs().getBoolean("roomOffLineMessageDayBefore", false);
    }


    public static void setMultitaskUploadControl(boolean isDSAutoUpload) {
        getPrefs().edit().putBoolean("dsMultitaskUploadControl", isDSAutoUpload).apply();
    }

    public static boolean getMultitaskUploadControl() {
        return getPrefs().getBoolean("dsMultitaskUploadControl", false);
    }

    public static void setMultitaskUploadForce(boolean isDSAutoUploadForce) {
        getPrefs().edit().putBoolean("dsMultitaskUploadForce", isDSAutoUploadForce).apply();
    }

    public static boolean getMultitaskUploadForce() {
        return getPrefs().getBoolean("dsMultitaskUploadForce", false);
    }

}
