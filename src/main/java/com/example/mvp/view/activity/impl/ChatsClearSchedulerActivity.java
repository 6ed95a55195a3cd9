/*
 * Lets the user switch automatic chat clearing on or off for one account and passes each change to
 * UserStatusPresenter.updateStatus. onCreate takes the User from the intent or saved state, sets
 * the switch from the stored setting and only then attaches the listener. The listener shows a
 * loading dialog and starts the request, and setMenuVisible later receives the outcome, settles
 * the switch and closes the dialog. Both share suppressCheckCallback, so switch changes made by
 * the code are not sent as new requests.
 */
package com.example.mvp.view.activity.impl;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;

import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.UserStatusPresenter;
import com.example.mvp.view.activity.contract.MenuView;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;

public class ChatsClearSchedulerActivity extends BaseMvpActivity implements MenuView{

    @BindView(R.id.autoClearSwitch)
    Switch autoClearSwitch;

    //用于判断当前toggle开关是程序设置value导致的更改事件还是用户点击产生的。若是程序设置value则回调不执行
    private boolean suppressCheckCallback =false;

    /**
     * Value the user asked for in the request still running; setMenuVisible uses it to keep or
     * revert the switch.
     */
    private boolean pendingAutoClear;

    private User user;

    private CompoundButton.OnCheckedChangeListener autoClearCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
            if(suppressCheckCallback) {
                suppressCheckCallback = false;
                return;
            }

            // Set before the request so the later setChecked in setMenuVisible is swallowed.
            // Example: switching on and getting a failed result calls setChecked(false); the
            // listener sees the flag, clears it and returns.
            suppressCheckCallback = true;

            showLoadingDialog(0,getString(R.string.setting_now));
            pendingAutoClear = on;
            ((UserStatusPresenter) presenter).updateStatus(user,on);
        }
    };

    /**
     * Exposes the bound service through the MenuView contract.
     */
    @Override
    public SmackBridge getService2() {
        return getService();
    }

    protected UserStatusPresenter createPresenter() {
        return new UserStatusPresenter();
    }

    @Override
    public boolean isBindService() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clear_chats_scheduler;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected BasePresenter initTitleBar() {
        return createPresenter();
    }

    @Override
    public String getCenterText(){
        return getString(R.string.clear_scheduler);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The user is read before super.onCreate; after recreation the copy saved under the same
        // "user" key in onSaveInstanceState is used instead of the intent extra.
        if (savedInstanceState == null) {
            user = getIntent().getParcelableExtra("user");
        } else {
            user = savedInstanceState.getParcelable("user");
        }

        super.onCreate(savedInstanceState);

        // Without a user there is no server address to read or update, so the screen closes.
        if (user == null) {
            finish();
            return;
        }

        autoClearSwitch.setChecked(UserUtil.isAutoClearChats(
                user.getServerInfo().getServerUrl(),
                user.getServerInfo().getP5222()));
        // Attached after the initial setChecked so that setting the starting value does not start
        // a request.
        autoClearSwitch.setOnCheckedChangeListener(autoClearCheckListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("user",user);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void setMenuVisible(boolean createdOrDeleted) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(createdOrDeleted) {
                    autoClearSwitch.setChecked(pendingAutoClear);
                    //开关已处于该值时不会产生更改事件，需手动复位
                    suppressCheckCallback = false;
                } else {
                    // On failure the switch is flipped back; that fires the listener, which
                    // consumes the flag set when the request began.
                    autoClearSwitch.setChecked(!pendingAutoClear);
                }

                dismissLoadingDialog(0);
                showToast(createdOrDeleted? getString(R.string.setting_succeed): getString(R.string.setting_failed));
            }
        });
    }
}
