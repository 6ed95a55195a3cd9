/*
 * Stores app-lock state in the PrefKeys.AppLockKey preference file: the lock password, the count
 * of failed unlock attempts, the time from which unlocking is allowed, and a delay value. Single
 * values go through PrefsHelper; clearAll wipes the whole file.
 */
package com.example.data.prefs;

import android.content.SharedPreferences;

public class AppLockPrefs {
    private static SharedPreferences getPrefs() {
        return PrefsHelper.getSharedPreferences(PrefKeys.AppLockKey.class);
    }

    public static void setApplicationLockPwd(String pwd) {
        PrefsHelper.putString(PrefKeys.AppLockKey.class, "applicationLockPwd", pwd);
    }

    public static String getApplicationLockPwd() {
        // Defaults to an empty string, so a cleared password and one that was never set read the
        // same.
        return PrefsHelper.getString(PrefKeys.AppLockKey.class, "applicationLockPwd", "");
    }

    public static void clearApplicationLockPwd() {
        // Writes an empty string rather than removing the key, which getApplicationLockPwd reports
        // the same way as an absent key.
        PrefsHelper.putString(PrefKeys.AppLockKey.class, "applicationLockPwd", "");
    }

    public static int getDeBlockingFailedCount() {
        return PrefsHelper.getInt(PrefKeys.AppLockKey.class, "deBlockingFailedCount", 0);
    }

    public static void setDeBlockingFailedCount(int deBlockingFailedCount) {
        PrefsHelper.putInt(PrefKeys.AppLockKey.class, "deBlockingFailedCount", deBlockingFailedCount);
    }

    public static long getAllowDeBlockingTime() {
        return PrefsHelper.getLong(PrefKeys.AppLockKey.class, "allowDeBlockingTime", 0);
    }

    public static void setDelayTime(long delayTime) {
        PrefsHelper.putLong(PrefKeys.AppLockKey.class, "delayTime", delayTime);
    }

    public static long getDelayTime() {
        return PrefsHelper.getLong(PrefKeys.AppLockKey.class, "delayTime", 0);
    }

    public static void setAllowDeBlockingTime(long allowDeBlockingTime) {
        PrefsHelper.putLong(PrefKeys.AppLockKey.class, "allowDeBlockingTime", allowDeBlockingTime);
    }

    /**
     * Clears every key in this file, so the password, failed count, allowed time and delay all
     * return to their getter defaults; it is saved with apply.
     */
    public static void clearAll() {
        SharedPreferences prefs = getPrefs();

        SharedPreferences.Editor edit = prefs.edit();

        edit.clear();

        edit.apply();
    }
}
