/*
 * Wraps a proximity screen-off wake lock created in onCreate: while the lock is held, the platform
 * turns the screen off when the proximity sensor reports something near. acquireWakeLock and
 * releaseWakeLock check the held state first, so repeated calls change nothing, and onDestroy
 * releases a held lock.
 */
package com.example.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

/**
 * 距离感应灭屏锁
 */
public class ScreenWakeLock extends AppContext {
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        //获取电源管理服务
        powerManager = (PowerManager) get().getSystemService(Context.POWER_SERVICE);
        //创建距离传感器灭屏锁
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "SyimPower");
    }

    @Override
    public void onDestroy() {
        if (isWakeLockHeld()) {
            wakeLock.release();
        }
        powerManager = null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSaveInstanceState() {

    }


    /** 该阻止锁是否已经获取 */
    private boolean isWakeLockHeld() {
        return (wakeLock != null) && wakeLock.isHeld();
    }

    /** 获取WakeLock */
    public void acquireWakeLock() {
        if (isWakeLockHeld()) {
            return;
        }
        // Needs onCreate to have run first, since wakeLock is null before that. Acquired without a
        // timeout, the lock stays held until it is released.
        wakeLock.acquire();
    }

    public void releaseWakeLock() {
        if (isWakeLockHeld()) {
            wakeLock.release();
        }
    }
}
