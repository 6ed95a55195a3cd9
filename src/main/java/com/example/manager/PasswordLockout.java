/*
 * Keeps the app-lock password and a failure-based lockout, mirroring each change into AppLockPrefs
 * so they survive restarts. The fields are read from AppLockPrefs once, when the singleton is
 * first created. verifyPassword refuses while a lock is running, otherwise compares and either
 * clears the failure count and lock or counts a failure that, past five, sets a lock growing with
 * each further failure.
 */
package com.example.manager;

import android.text.TextUtils;

import com.example.data.prefs.AppLockPrefs;

public final class PasswordLockout {

    private static volatile PasswordLockout instance;

    private boolean sessionActive = false;
    private boolean autoLoginEnabled = true;
    private String password = AppLockPrefs.getApplicationLockPwd();

    private int failedAttempts = AppLockPrefs.getDeBlockingFailedCount();
    private long lockUntil = AppLockPrefs.getAllowDeBlockingTime();


    /**
     * Lock timeout held in milliseconds; the seconds accessors convert with a factor of 1000 and
     * truncate.
     */
    private long lockTimeoutMillis = AppLockPrefs.getDelayTime();
    private long lastResetTime = 0;

    private PasswordLockout() {
    }

    public static PasswordLockout getInstance() {
        if (instance == null) {
            synchronized (PasswordLockout.class) {
                if (instance == null) {
                    instance = new PasswordLockout();
                }
            }
        }
        return instance;
    }


    public synchronized boolean hasPassword() {
        return !TextUtils.isEmpty(password);
    }

    public synchronized void setPassword(String pwd) {
        password = pwd;
        AppLockPrefs.setApplicationLockPwd(pwd);
        lastResetTime = -1;
    }

    public synchronized void clearPassword() {
        password = null;
        AppLockPrefs.clearApplicationLockPwd();
    }


    public synchronized void setLockTimeoutSeconds(long seconds) {
        lockTimeoutMillis = seconds * 1000;
        AppLockPrefs.setDelayTime(lockTimeoutMillis);
    }

    public synchronized long getLockTimeoutMillis() {
        return lockTimeoutMillis;
    }

    public synchronized long getLockTimeoutSeconds() {
        return lockTimeoutMillis / 1000;
    }


    public synchronized boolean verifyPassword(String inputPwd) {
        // While a lock runs, the attempt is rejected without counting as a failure.
        long remaining = lockUntil - System.currentTimeMillis();
        if (remaining > 0) {
            return false;
        }

        // An unset stored password or empty input fails and counts as a failure.
        boolean success = hasPassword() && !TextUtils.isEmpty(inputPwd) && password.equals(inputPwd);

        if (success) {
            resetFailures();
        } else {
            recordFailure();
        }

        return success;
    }

    private void resetFailures() {
        // Success also clears sessionActive and autoLoginEnabled, not only the counters.
        this.sessionActive = false;
        this.autoLoginEnabled = false;
        failedAttempts = 0;
        lockUntil = 0;
        AppLockPrefs.setDeBlockingFailedCount(0);
        AppLockPrefs.setAllowDeBlockingTime(0);
    }

    private void recordFailure() {
        failedAttempts++;
        AppLockPrefs.setDeBlockingFailedCount(failedAttempts);
        // Lock length is (failures - 5) squared minutes: 6 failures lock 1 minute, 7 lock 4, 8
        // lock 9. The count is not reset when a lock ends, so each later miss locks longer.
        if (failedAttempts > 5) {
            lockUntil = (long) (System.currentTimeMillis() + Math.pow(failedAttempts - 5, 2) * 60000);
            AppLockPrefs.setAllowDeBlockingTime(lockUntil);
        }
    }


    /**
     * Whole seconds left, truncated: 59,999 ms remaining reports 59; an expired or absent lock
     * reports 0.
     */
    public synchronized long getLockRemainingSeconds() {
        // 没有设置，那么返回0
        if (lockUntil == 0) {
            return 0;
        }
        long now = System.currentTimeMillis();
        long remaining = lockUntil - now;
        return remaining > 0 ? remaining / 1000 : 0;
    }

    public synchronized void setSessionActive(boolean active) {
        this.sessionActive = active;
    }

    public synchronized boolean isSessionActive() {
        return sessionActive;
    }


    public long getLastResetTime() {
        return lastResetTime;
    }

    public void setLastResetTime(long time) {
        this.lastResetTime = time;
    }

    public void setAutoLoginEnabled(boolean enabled) {
        this.autoLoginEnabled = enabled;
    }

    public boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }
}
