/*
 * Locks the app behind SecurityPasswordActivity when it comes back after staying in the background
 * too long. A shared PasswordLockout keeps the last reset time, where -1 means checkLock must not
 * lock. onStop schedules a task that stores the current time if the app is in the background.
 * onStart, onRestart and onResume run checkLock, which compares the elapsed time with the lockout
 * timeout. During an active session, onStop waits for a system-dialog close broadcast instead.
 */
package com.example.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.example.activity.ActivityStackManager;
import com.example.app.SyimApp;
import com.example.log.AppLog;
import com.example.manager.PasswordLockout;
import com.example.mvp.view.activity.impl.SecurityPasswordActivity;

public class LockActivity extends AppCompatActivity {
    PasswordLockout lockManager;
    private final String tag = LockActivity.class.getSimpleName();
    /**
     * 本次前台期间是否已经检测过密码锁
     */
    private boolean checkedOnResume;
    /**
     * There is one instance per activity; its finished flag is set on the first run and never
     * reset.
     */
    private TimeoutTask timeoutTask = new TimeoutTask();
    private CloseDialogReceiver closeReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockManager = PasswordLockout.getInstance();
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkLock();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        checkLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkLock();
        if (shouldLock()) {
            // Runs after checkLock, so while this screen is in front the stored time is -1 and no
            // stale time can trigger a lock.
            lockManager.setLastResetTime(-1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the next onStart, onRestart or onResume run a full check again.
        checkedOnResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        //会话中（弹出系统对话框等），等待对话框关闭时再加锁
        if (lockManager.isSessionActive()) {
            if (closeReceiver == null) {
                closeReceiver = new CloseDialogReceiver();
            }
            // No timeout task is posted in this branch; the reset time is stored only when the
            // receiver sees the dialog closed by the home key.
            registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            return;
        }
        // The background check runs 50 ms later on the app handler, not inside onStop.
        SyimApp.getHandler().postDelayed(timeoutTask,50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }


        // Both branches clear every pending callback and message on the shared app handler. A task
        // that has not run yet is posted again to run at once, so its background check still
        // happens.
        if (timeoutTask.isFinished()) {
            SyimApp.getHandler().removeCallbacksAndMessages(null);
            timeoutTask = null;
        } else {
            SyimApp.getHandler().removeCallbacksAndMessages(null);
            SyimApp.getHandler().post(timeoutTask);
            timeoutTask = null;
        }
    }

    protected boolean shouldLock() {
        return true;
    }


    /**
     * 密码锁检测，若锁处于有效状态，则开放界面
     * 若锁处于失效状态，则重新锁定
     */
    private void checkLock() {
        if (!shouldLock()) {
            return;
        }
        if (checkedOnResume) {
            return;
        }
        // Returns before setting the flag, so later lifecycle calls check again once the session
        // ends.
        if (lockManager.isSessionActive()) {
            return;
        }
        checkedOnResume = true;
        //若 之前没有锁定过,或是已经处于锁定状态，不触发锁定
        if (lockManager.hasPassword() && lockManager.getLastResetTime() != -1) {
            //复位时间
            long reset;
            //现在时间
            long time = System.currentTimeMillis();
            reset = lockManager.getLastResetTime();
            //若 设置了密码锁，处于锁定未释放的状态或已超时，重新锁定
            if (reset == 0 || lockManager.isAutoLoginEnabled() || time - reset > lockManager.getLockTimeoutMillis()) {
                lockManager.setLastResetTime(-1);
                startUnlockActivity();//进入锁定界面
            }
        }
    }

    /**
     * 开启解锁界面
     */
    protected void startUnlockActivity() {
        AppLog.debug(tag, "启动解锁界面:" + getClass().getSimpleName());

        Intent intent = new Intent(this, SecurityPasswordActivity.class);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    private class TimeoutTask implements Runnable {

        private boolean finished;

        public boolean isFinished() {
            return finished;
        }

        @Override
        public void run() {
            finished = true;
            // If neither check reports background, -1 cancels the pending lock.
            if (ActivityStackManager.getInstance().isAppInBackground() || SyimApp.isAppInBackground()) {
                //记录当前时间，用于延时锁定
                lockManager.setLastResetTime(System.currentTimeMillis());
            } else {
                //不执行加锁
                lockManager.setLastResetTime(-1);
            }
        }
    }

    /**
     * 当关闭系统对话框时，设置界面加锁
     */
    private static class CloseDialogReceiver extends BroadcastReceiver {
        String reasonKey = "reason";
        String homeKeyValue = "homekey";
        String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String receiverAction = intent.getAction();
            if (receiverAction.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (TextUtils.equals(reason, homeKeyValue)) {//Home键
                    //关闭对话就加锁
                    PasswordLockout.getInstance().setSessionActive(false);
                    // Stores now as the reset time, so the next checkLock measures the timeout
                    // from the home key press.
                    PasswordLockout.getInstance().setLastResetTime(System.currentTimeMillis());
                } else if (TextUtils.equals(reason, recentAppsValue)) {//长按Home键或者activity切换键
                }
            }
        }
    }

}
