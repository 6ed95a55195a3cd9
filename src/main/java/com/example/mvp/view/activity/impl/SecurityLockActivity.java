/*
 * Manages the lock settings kept in PasswordLockout: a switch that turns protection on or off, a
 * row to change the password and a row for the lock delay. Each change of the switch opens
 * SecurityPasswordActivity with an action code, and onActivityResult applies the outcome, setting
 * the switch back where needed. ignoreNextToggle lets such a programmatic flip pass through
 * switchListener without opening another password screen, and changingPassword marks the
 * change-password flow so cancelling it leaves the switch alone. On the first resume after
 * creation, an existing password must be entered again or the activity finishes.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.manager.PasswordLockout;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.FileSharePresenter;
import com.example.mvp.view.activity.contract.EmptyView;
import com.example.syim.R;
import com.example.util.TimeUtil;
import com.example.view.dialog.CustomDialog.InputDialogBuilder.InputResult;

public class SecurityLockActivity extends BaseMvpActivity implements EmptyView {

    @BindView(R.id.tvSecurityLock)
    TextView tvSecurityLock;
    @BindView(R.id.securityLockSwitch)
    Switch securityLockSwitch;
    @BindView(R.id.rlUpdateSecurityLockPwd)
    RelativeLayout rlUpdateSecurityLockPwd;
    @BindView(R.id.tvDelayProtectTime)
    TextView tvDelayProtectTime;
    @BindView(R.id.rlDelayProtectTime)
    RelativeLayout rlDelayProtectTime;
    @BindView(R.id.vDivideBar)
    View vDivideBar;
    @BindView(R.id.vLine1)
    View vLine1;

    @Override
    protected BasePresenter initTitleBar() {
        return checkLock();
    }

    PasswordLockout lockConfig;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockConfig = PasswordLockout.getInstance();
        tvDelayProtectTime.setText(TimeUtil.formatDuration((int) lockConfig.getLockTimeoutSeconds()));
        // The initial checked state is set before any listener is attached, so showing it opens no
        // password screen.
        securityLockSwitch.setChecked(lockConfig.hasPassword());
        securityLockSwitch.setOnCheckedChangeListener(openSwitchListener);
        securityLockSwitch.setOnTouchListener(null);
        // replaces the listener set above
        securityLockSwitch.setOnCheckedChangeListener(switchListener);
        refreshSwitchLabel();
        refresh();
        // Armed here and cleared in the first onResume, so the entry check runs once per creation
        // and not each time the password screen closes and this activity resumes.
        resumeCheckPending = true;
    }


    private int pendingRequestType = -1; // record the type of request to verify

    private CompoundButton.OnCheckedChangeListener openSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                pendingRequestType = ACTION_ENABLE_PROTECTION;
                Intent intent = new Intent(SecurityLockActivity.this, SecurityPasswordActivity.class);
                intent.putExtra("type", ACTION_ENABLE_PROTECTION);
                startActivityForResult(intent, ACTION_ENABLE_PROTECTION);
            } else {
                pendingRequestType = ACTION_VALIDATE_CURRENT;
                Intent intent = new Intent(SecurityLockActivity.this, SecurityPasswordActivity.class);
                intent.putExtra("type", ACTION_VALIDATE_CURRENT);
                startActivityForResult(intent, ACTION_VALIDATE_CURRENT);
            }
        }
    };

    /**
     * Set only just before a setChecked that really changes the state; the listener runs only on a
     * change and consumes the flag there, otherwise the flag would swallow the user's next toggle.
     */
    private boolean ignoreNextToggle = false;
    /**
     * True between a tap on the change-password row and its result, so a cancelled change is not
     * read as a cancelled enable.
     */
    private boolean changingPassword = false;
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                // The return still runs the finally block, so the label is refreshed even for
                // ignored flips.
                if (ignoreNextToggle) {
                    ignoreNextToggle = false;
                    return;
                }
                if (isChecked) {
                    // Check if password exists
                    if (!lockConfig.hasPassword()) {
                        // Enable protection with new password
                        pendingRequestType = ACTION_ENABLE_PROTECTION; // Setting new password
                        Intent intent = new Intent(SecurityLockActivity.this, SecurityPasswordActivity.class);
                        intent.putExtra("type", ACTION_ENABLE_PROTECTION);
                        startActivityForResult(intent, ACTION_ENABLE_PROTECTION);
                        refreshSwitchLabel();
                    } else {
                        // Verify current password to turn ON
                        pendingRequestType = ACTION_VALIDATE_CURRENT;
                        Intent intent = new Intent(SecurityLockActivity.this, SecurityPasswordActivity.class);
                        intent.putExtra("type", ACTION_VALIDATE_CURRENT);
                        startActivityForResult(intent, ACTION_VALIDATE_CURRENT);
                        // The switch is already checked at this point, so this setChecked fires no
                        // listener; the same holds for the unchecked case below.
                        securityLockSwitch.setChecked(true);
                        refreshSwitchLabel();
                        refresh();
                    }
                } else {
                    // Turning OFF needs verification
                    pendingRequestType = ACTION_DISABLE_VERIFY;
                    Intent intent = new Intent(SecurityLockActivity.this, SecurityPasswordActivity.class);
                    intent.putExtra("type", ACTION_DISABLE_VERIFY);
                    startActivityForResult(intent, ACTION_DISABLE_VERIFY);
                    securityLockSwitch.setChecked(false);
                    refreshSwitchLabel();
                    refresh();
                }
            } finally {
                refreshSwitchLabel();
            }
        }
    };

    private boolean resumeCheckPending;

    @Override protected void onResume() {
        super.onResume();
        if (resumeCheckPending && lockConfig.hasPassword()) {
            pendingRequestType = ACTION_VERIFY_ENTRY;
            Intent intent = new Intent(SecurityLockActivity.this, SecurityPasswordActivity.class);
            intent.putExtra("type", ACTION_VERIFY_ENTRY);
            startActivityForResult(intent, ACTION_VERIFY_ENTRY);
        }
        resumeCheckPending = false;
    }

    private void refresh() {
        // The extra rows and separators follow the stored password, not the switch, so they stay
        // shown until clearPassword runs.
        boolean on = lockConfig.hasPassword();
        if (!on) {
            rlUpdateSecurityLockPwd.setVisibility(View.GONE);
            rlDelayProtectTime.setVisibility(View.GONE);
            vDivideBar.setVisibility(View.GONE);
            vLine1.setVisibility(View.GONE);
        } else {
            rlUpdateSecurityLockPwd.setVisibility(View.VISIBLE);
            rlDelayProtectTime.setVisibility(View.VISIBLE);
            vDivideBar.setVisibility(View.VISIBLE);
            vLine1.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each code is sent both as the "type" extra and as the request code, so the switch in
     * onActivityResult can tell the flows apart.
     */
    static final int ACTION_ENABLE_PROTECTION = 0;
    static final int ACTION_VERIFY_ENTRY = 2;
    static final int ACTION_VALIDATE_CURRENT = 4;
    static final int ACTION_DISABLE_VERIFY = 5;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int result = 0;
        // Missing data or a missing "result" extra leaves result at 0, so a screen closed without
        // a result is handled as a failure in every case below.
        Bundle bundle = data == null ? null : data.getExtras();
        if (bundle != null && bundle.containsKey("result")) result = bundle.getInt("result");
        switch (requestCode) {
            case SecurityLockActivity.ACTION_ENABLE_PROTECTION:
                if (result == 0) {
                    // A cancelled password change keeps the switch and rows as they are.
                    if (changingPassword) {
                        changingPassword = false;
                    } else {
                        // Enabling protection -> User cancelled
                        ignoreNextToggle = true;
                        // The user had just checked the switch, so this really unchecks it, and
                        // the flag stops switchListener from starting the disable check.
                        securityLockSwitch.setChecked(false);
                    }
                } else {
                    changingPassword = false;
                    // Success here also ends a password change; refresh shows the rows now that a
                    // password is stored.
                    securityLockSwitch.setChecked(true);
                    refresh();
                }
                break;
            case SecurityLockActivity.ACTION_VERIFY_ENTRY:
                if (result == 0) {
                    // Failing the entry check closes the settings screen.
                    finish();
                } else {
                    securityLockSwitch.setChecked(true);
                }
                break;
            case SecurityLockActivity.ACTION_VALIDATE_CURRENT:
                if (result == 0) {
                    securityLockSwitch.setChecked(false);
                } else {
                    securityLockSwitch.setChecked(true);
                    refresh();
                }
                break;
            case SecurityLockActivity.ACTION_DISABLE_VERIFY:
                if (result == 0) {
                    // The user had just unchecked the switch, so re-checking it changes state and
                    // the flag keeps the listener from starting another verification.
                    ignoreNextToggle = true;
                    // Verification failed/cancelled -> Keep ON
                    securityLockSwitch.setChecked(true);
                } else {
                    // Verification success -> Turn OFF
                    lockConfig.clearPassword();
                    // clearPassword makes hasPassword false, so refresh then hides the rows; the
                    // switch is already off.
                    securityLockSwitch.setChecked(false);
                    refresh();
                }
                break;
        }
    }

    /**
     * map boolean on/off to display label
     */
    private void refreshSwitchLabel() {
        if (securityLockSwitch.isChecked()) {
            tvSecurityLock.setText(getString(R.string.close_security_lock));
        } else {
            tvSecurityLock.setText(getString(R.string.open_security_lock));
        }
    }


    /**
     * The switch id is routed here but has no case, so its toggles are handled only by
     * switchListener.
     */
    @OnClick({R.id.securityLockSwitch, R.id.rlUpdateSecurityLockPwd, R.id.rlDelayProtectTime}) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlUpdateSecurityLockPwd:
                // Reuses the enable action; changingPassword tells onActivityResult that a cancel
                // must not uncheck the switch.
                changingPassword = true;
                Intent intent = new Intent(SecurityLockActivity.this, SecurityPasswordActivity.class);
                intent.putExtra("type", ACTION_ENABLE_PROTECTION);
                startActivityForResult(intent, SecurityLockActivity.ACTION_ENABLE_PROTECTION);
                break;
            case R.id.rlDelayProtectTime:
                // Dialog type 170 is the one matched in onProgressResult.
                showProgressDialogWithType(170, R.string.delay_protect_time,
                        R.string.delay_time_range,
                        InputType.TYPE_CLASS_NUMBER);
                break;
        }
    }

    @Override public void onProgressResult(int type, InputResult inputResult) {
        super.onProgressResult(type, inputResult);
        // Only a confirmed, non-empty answer from dialog 170 is handled; anything else is ignored.
        if(type == 170 && inputResult.confirmed && !TextUtils.isEmpty(inputResult.text)){
            int second;
            try {
                second = Integer.valueOf(inputResult.text);
            } catch (NumberFormatException e) {
                // Non-numeric text or a number outside int range becomes -1 and so falls into the
                // out-of-range branch.
                second = -1;
            }
            // Accepts 0 to 1800 inclusive: "90" stores 90 and updates the label, while "1801" or
            // "abc" shows the range hint and keeps the old value.
            if(second >= 0 && second <= 1800){
                lockConfig.setLockTimeoutSeconds(Integer.valueOf(inputResult.text));
                tvDelayProtectTime.setText(TimeUtil.formatDuration((int) lockConfig.getLockTimeoutSeconds()));
            }else {
                showMessageDialog(R.string.delay_protect_time, R.string.delay_time_range_hint);
            }
        }
    }

    protected FileSharePresenter checkLock() {
        return new FileSharePresenter();
    }

    @Override public String getCenterText() {
        return getString(R.string.security_lock);
    }

    @Override protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_security_lock;
    }

    @Override public int getLeftStyle() {
        return 1;
    }

    @Override public int getBackIconRes() {
        return R.drawable.icon_title_back;
    }

    @Override public int getCenterStyle() {
        return 0;
    }

    @Override public int getRightStyle() {
        return 0;
    }
}
