package com.example.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * First-run state: whether this is the first start of an install (or of a new version) and
 * whether the user has agreed on the guide screen.
 */
public class FirstRunManager {
    private static final String PREFS_NAME = "first_run";
    private static final String KEY_VERSION = "versionCode";
    private static final String KEY_AGREED = "agreed";

    private static FirstRunManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private boolean freshInstall;

    private FirstRunManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.freshInstall = prefs.getInt(KEY_VERSION, -1) != getVersionCode();
    }

    public static synchronized FirstRunManager getInstance(Context context) {
        if (instance == null) {
            instance = new FirstRunManager(context);
        }
        return instance;
    }

    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Compares the stored version with the installed one and stores the installed one; a
     * difference (or none stored) marks this run as fresh.
     */
    public void checkVersion() {
        int current = getVersionCode();
        freshInstall = prefs.getInt(KEY_VERSION, -1) != current;
        prefs.edit().putInt(KEY_VERSION, current).apply();
    }

    public boolean isFreshInstall() {
        return freshInstall;
    }

    public boolean isAgreed() {
        return prefs.getBoolean(KEY_AGREED, false);
    }

    public void setAgreed(boolean agreed) {
        prefs.edit().putBoolean(KEY_AGREED, agreed).apply();
    }
}
