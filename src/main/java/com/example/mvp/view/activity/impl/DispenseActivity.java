/*
 * Launch screen that starts the background service, counts down on a button, and then sends the
 * user to the right screen. A runnable posted to the handler lowers the count once a second, or a
 * button click skips ahead, and both end in initTitleBar. When the app is a fresh install or the
 * terms are not agreed, initTitleBar opens the guide. Otherwise it reads users on a worker thread
 * and posts message 4 with arg1 set to 0, 1 or 2, and dispatch turns that into remote login, the
 * main screen, or the login and register chooser. Every path finishes this activity.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.app.SyimApp;
import com.example.base.SyimBaseActivity;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.log.AppLog;
import com.example.log.CrashReporter;
import com.example.manager.FeatureGate;
import com.example.manager.PolicyHolder;
import com.example.manager.ReminderManager;
import com.example.service.ServiceLauncher;
import com.example.syim.R;
import com.example.syim.service.locator.ServiceLocator;
import com.example.util.FirstRunManager;

import java.util.ArrayList;

public class DispenseActivity extends SyimBaseActivity {
    private static final String TAG5 = "DispenseActivity";
    @BindView(R.id.tvCurrentVersion)
    TextView tvCurrentVersion;
    @BindView(R.id.btnCountDown)
    Button btnCountDown;

    // ########## 初始化 ########## //

    private final int countDownSeconds = 3;
    /**
     * Handler message code for the navigation result; arg1 carries the destination.
     */
    private final int navigateMessageWhat = 4;

    private int countDownRemaining;

    /**
     * Starting from 3: the first tick after one second shows 2, the next shows 1, and the third
     * reaches 0 and navigates, so the screen lasts about three seconds.
     */
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            DispenseActivity.this.countDownRemaining--;
            if (DispenseActivity.this.countDownRemaining == 0) {
                DispenseActivity.this.initTitleBar();
            } else {
                DispenseActivity.this.btnCountDown.setText("" + DispenseActivity.this.countDownRemaining);
                DispenseActivity.this.getHandler().postDelayed(this, 1000L);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A failure to start the service is logged and reported, and startup carries on.
        try {
            ServiceLauncher.startServiceIfNeeded(getApplicationContext(), ServiceLocator.getServiceClass(), "dispense activity");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(TAG5, "启动 SmackService 服务错误，from: DispenseActivity");
            CrashReporter.logCrashWithMessage(e,"启动 SmackService 服务错误，from: DispenseActivity");
        }

        countDownRemaining = countDownSeconds;
        checkLock();

        tvCurrentVersion.setText(getString(R.string.current_version, SyimApp.getVersionName()));
        btnCountDown.setText(String.valueOf(countDownSeconds));
        btnCountDown.setEnabled(false);

        getHandler().postDelayed(countDownTask, 1000);
    }

    @Override
    protected void onDestroy() {
        countDownTask = null;
        super.onDestroy();
    }

    private void checkLock() {
        // getInstance is called only for its side effect of creating the reminder manager, and
        // only when the policy allows reminder messages.
        if (PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.REMIND_MESSAGE)) {
            ReminderManager.getInstance();
        }
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case navigateMessageWhat:
                if (msg.arg1 == 0) { // 有错误状态的用户，启动远程登录
                    Intent intent = new Intent(this, RemoteLoginActivity.class);
                    intent.putExtra("fromType", 0);
                    startActivity(intent);
                } else if (msg.arg1 == 1) { // 有正常用户，直接登录
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("selectionPage", 0);
                    startActivity(intent);
                } else { // 没有用户，跳转到登录
                    Intent intent = new Intent(this, ChooseWayToLoginRegisterActivity.class);
                    // The launch intent's extras are passed on, and intentionType is set after
                    // them, so it replaces any extra with the same name.
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                    intent.putExtra("intentionType", 3);
                    startActivity(intent);
                }
                // Finishes after each of the three destinations, so back does not return to the
                // launch screen.
                finish();
                break;
            default:
                super.dispatch(msg);
        }
    }

    /**
     * 第一次启动或未同意时，跳转到引导页，否则按本地用户状态跳转
     */
    private void initTitleBar() {
        if (!FirstRunManager.getInstance(this).isFreshInstall() && FirstRunManager.getInstance(this).isAgreed()) {
            // The user lookups run off the UI thread, and the result comes back as a handler
            // message handled in dispatch.
            new Thread() {
                @Override
                public void run() {

                    // Users in an error state take precedence: if any exist, remote login opens
                    // even when normal users are also stored.
                    ArrayList<User> users1 = UserUtil.getErrorStateUsers();
                    if (users1 != null && !users1.isEmpty()) {
                        // 跳转到远程登录
                        Message msg = getHandler().obtainMessage();
                        msg.what = navigateMessageWhat;
                        msg.arg1 = 0;
                        msg.sendToTarget();
                        return;
                    }
                    ArrayList<User> users = UserUtil.getNormalUserInfoFromDB();
                    Message msg = getHandler().obtainMessage();
                    msg.what = navigateMessageWhat;
                    if (users != null && !users.isEmpty()) {
                        // 直接登录
                        msg.arg1 = 1;
                    } else {
                        // 跳转选择登录注册的界面
                        msg.arg1 = 2;
                    }
                    msg.sendToTarget();
                }
            }.start();
        } else {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        }
    }

    @OnClick(R.id.btnCountDown)
    public void onClick() {
        // A click skips the countdown by removing the pending tick and navigating at once.
        this.countDownRemaining = 0;
        getHandler().removeCallbacks(countDownTask);
        initTitleBar();
    }

    @Override
    protected boolean shouldLock() {
        return false;
    }


    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dispense;
    }

    @Override
    public boolean isBindService() {
        return true;
    }
}
