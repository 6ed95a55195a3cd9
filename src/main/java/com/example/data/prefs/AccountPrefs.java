/*
 * Reads and writes account-level settings in the preference file tied to PrefKeys.AccountKey,
 * using PrefsHelper for single values and the raw SharedPreferences for grouped edits. This is the
 * same file that MessagePrefs uses, so key names must not clash.
 */
package com.example.data.prefs;

import android.content.SharedPreferences;

public class AccountPrefs {
    private static SharedPreferences getPrefs() {
        return PrefsHelper.getSharedPreferences(PrefKeys.AccountKey.class);
    }

    /**
     * Locks on PrefsHelper.class so that the read and increment are not interleaved with another
     * caller taking the same lock. The first call returns 1 and stores 2; the next returns 2.
     */
    public static int nextBackupSerialNumber() {
        synchronized (PrefsHelper.class) {
            int number = PrefsHelper.getInt(PrefKeys.AccountKey.class, "backupSerialNumber", 1);

            PrefsHelper.putInt(PrefKeys.AccountKey.class, "backupSerialNumber", number + 1);

            return number;
        }
    }

    public static String getLastPushToken() {
        return PrefsHelper.getString(PrefKeys.AccountKey.class, "lastPushToken", null);
    }

    public static void setLastPushToken(String lastPushToken) {
        PrefsHelper.putString(PrefKeys.AccountKey.class, "lastPushToken", lastPushToken);
    }

    public static void setClientFlag(String flag) {
        PrefsHelper.putString(PrefKeys.AccountKey.class, "clientFlag", flag);
    }

    public static String getClientFlag() {
        return PrefsHelper.getString(PrefKeys.AccountKey.class, "clientFlag", null);
    }

    /**
     * Both flags go into one editor and are saved with apply, which writes asynchronously, unlike
     * the PrefsHelper put methods.
     */
    public static void enableNotifyDefaults() {
        SharedPreferences.Editor editor = getPrefs().edit();

        editor.putBoolean("notifySound", true);
        editor.putBoolean("notifyVibration", true);

        editor.apply();
    }

    /**
     * No setter for "dm" exists here; it reads false until something else writes that key.
     */
    public static boolean isDirectMessageEnabled() {
        return getPrefs().getBoolean("dm", false);
    }

}
