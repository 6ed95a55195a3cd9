/*
 * Developer-options screen whose three switches read from and write to ConfigManager. onCreate
 * loads the stored values into the switches before attaching a single shared listener. The
 * listener saves each change at once, and the upload-control switch also decides whether the
 * force-upload row is visible.
 */
package com.example.mvp.view.activity.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.BindView;

import com.example.config.ConfigManager;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.NoModelPresenter;
import com.example.mvp.view.activity.contract.DialogView;
import com.example.syim.R;

public class DeveloperActivity extends BaseMvpActivity
        implements DialogView
{
    @BindView(R.id.mtuControl)
    Switch mtuControl;
    @BindView(R.id.mtuForce)
    Switch mtuForce;
    @BindView(R.id.switchRoomOffLineMessage)
    Switch switchRoomOffLineMessage;
    @BindView(R.id.rlMtuForce)
    RelativeLayout rlMtuForce;

    /**
     * Returns a NoModelPresenter, which initTitleBar hands to the base class.
     */
    protected NoModelPresenter checkLock() {
        return new NoModelPresenter();
    }

    @Override
    protected BasePresenter initTitleBar() {
        return this.checkLock();
    }

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is loaded before the listeners are attached, because setChecked would otherwise
        // fire them and write the same values back to the config.
        refresh();
        mtuControl.setOnCheckedChangeListener(checkedChangeListener);
        mtuForce.setOnCheckedChangeListener(checkedChangeListener);
        switchRoomOffLineMessage.setOnCheckedChangeListener(checkedChangeListener);
    }

    private void refresh() {
        mtuControl.setChecked(ConfigManager.getInstance().getUploadControl());
        // This only hides the force row; when control is on, the row keeps its visibility from the
        // layout.
        if (!mtuControl.isChecked()){
            rlMtuForce.setVisibility(View.GONE);
        }
        mtuForce.setChecked(ConfigManager.getInstance().getUploadForce());
        switchRoomOffLineMessage.setChecked(ConfigManager.getInstance().getOfflineDayBefore());
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One listener serves all three switches and picks the config setter by view id.
            switch (buttonView.getId()){
                case R.id.mtuControl:
                    ConfigManager.getInstance().setUploadControl(isChecked);
                    // The force row is shown only while upload control is on.
                    if (!isChecked){
                        rlMtuForce.setVisibility(View.GONE);
                    }else {
                        rlMtuForce.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.mtuForce:
                    ConfigManager.getInstance().setUploadForce(isChecked);
                    break;
                case R.id.switchRoomOffLineMessage:
                    ConfigManager.getInstance().setOfflineDayBefore(isChecked);
                    break;
            }
        }
    };

    @Override
    protected boolean isTitleBarEnabled()
    {
        return true;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_developer;
    }

    @Override
    public String getCenterText() {
        return "开发者选项";
    }
}
