/*
 * A notification-settings screen with two switches, one for sound and one for vibration. onCreate
 * sets both from the ReminderManager singleton and only then attaches one shared listener. That
 * listener routes each toggle by view id to setSoundEnabled or setVibrationEnabled, which pass the
 * new state to the ToggleFlagPresenter that initTitleBar obtains from checkLock.
 */
package com.example.mvp.view.activity.impl;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;

import com.example.manager.ReminderManager;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.ToggleFlagPresenter;
import com.example.mvp.view.activity.contract.HelpView;
import com.example.syim.R;

public class NewMessageNotifyActivity extends BaseMvpActivity implements HelpView {
    @BindView(R.id.soundSwitch)
    Switch soundSwitch;
    @BindView(R.id.vibrationSwitch)
    Switch vibrationSwitch;

    /**
     * One listener serves both switches and tells them apart by view id; a change from any other
     * button does nothing.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.soundSwitch) {
                setSoundEnabled(isChecked);
            } else if (buttonView.getId() == R.id.vibrationSwitch) {
                setVibrationEnabled(isChecked);
            }
        }

    };

    @Override
    protected BasePresenter initTitleBar() {
        return checkLock();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        soundSwitch.setChecked(ReminderManager.getInstance().isSoundEnabled());
        vibrationSwitch.setChecked(ReminderManager.getInstance().isVibrationEnabled());

        // Listeners are attached after the initial setChecked calls, so setting the switches from
        // stored values does not send those values back to the presenter.
        soundSwitch.setOnCheckedChangeListener(checkedListener);
        vibrationSwitch.setOnCheckedChangeListener(checkedListener);
    }

    protected ToggleFlagPresenter checkLock() {
        return new ToggleFlagPresenter();
    }

    /**
     * Sound changes go to setFlag with the checked state. The cast expects the inherited presenter
     * field to hold the ToggleFlagPresenter type that checkLock builds.
     */
    public void setSoundEnabled(boolean isChecked) {
        ((ToggleFlagPresenter) presenter).setFlag(isChecked);
    }

    /**
     * Vibration changes go to clearFlag, which receives the checked state unchanged.
     */
    public void setVibrationEnabled(boolean isChecked) {
        ((ToggleFlagPresenter) presenter).clearFlag(isChecked);
    }

    @Override
    public String getCenterText() {
        return getString(R.string.new_message_notify);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_message_notify;
    }

    @Override
    public int getLeftStyle() {
        return 1;
    }

    @Override
    public int getBackIconRes() {
        return R.drawable.icon_title_back;
    }

    @Override
    public int getCenterStyle() {
        return 0;
    }
}
