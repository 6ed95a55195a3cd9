/*
 * Shows the user list with one remind switch per row and sends each switch change to
 * UserListPresenter to update that user. The presenter's answers come back through showUsers and
 * setStatus. Both post Handler messages (what 1 and what 3), and dispatch updates the adapter from
 * those messages rather than in the callbacks. settingInProgress refuses new switch changes from
 * setRemind until the what-3 reply arrives. ignoreNextToggle lets one listener callback caused by
 * resetting the switch pass without a toast.
 */
package com.example.mvp.view.activity.impl;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.BindView;

import com.example.adapter.RemindSubServerAdapter;
import com.example.bean.User;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.UserListPresenter;
import com.example.mvp.view.activity.contract.OnlineUsersView;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;
import com.example.view.AbsListView.WrapContentListView;

import java.util.List;

/**
 * 提醒设置
 */

public class RemindActivity extends BaseMvpActivity implements OnlineUsersView {

    @BindView(R.id.wclvSubServers)
    WrapContentListView wclvSubServers;
    /**
     * Wraps the list; refreshSubServers hides it when there are no users to show.
     */
    @BindView(R.id.llSubServers)
    LinearLayout llSubServers;
    /**
     * Last list passed to showUsers; it is handed to the adapter in refreshSubServers.
     */
    private List<User> subServers;
    private RemindSubServerAdapter adapter;
    /**
     * True from setRemind until dispatch handles the what-3 reply; while true, switch changes are
     * not sent.
     */
    private boolean settingInProgress;
    /**
     * Set in dispatch just before setUserRemind. It is cleared only when a callback arrives while
     * settingInProgress is still true.
     */
    private boolean ignoreNextToggle;
    private RemindSubServerAdapter.OnRemindChangedListener adapterListener = new RemindSubServerAdapter.OnRemindChangedListener() {

        @Override
        public void onRemindChanged(int position, Switch sw, boolean checked) {
            // While an update is pending, one callback after a dispatch reset is dropped silently
            // and any other shows the in-setting toast; in both cases the new value is not sent.
            if (settingInProgress) {
                if (ignoreNextToggle) {
                    ignoreNextToggle = false;
                } else {
                    showToast(R.string.in_setting);
                }
                return;
            }
            // position indexes the adapter's current list, so the user is read from the adapter,
            // not from subServers.
            User user = (User) adapter.getItem(position);
            setRemind(position, user, checked);
        }
    };

    /**
     * Returns a new UserListPresenter via createModel; the casts of presenter in refresh and
     * setRemind expect that type.
     */
    @Override
    protected BasePresenter initTitleBar() {
        return createModel();
    }

    protected UserListPresenter createModel() {
        return new UserListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the user load right after the base onCreate; the list arrives later through
        // showUsers.
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remind;
    }

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    public boolean isBindService() {
        return true;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public int getCenterStyle() {
        return 0;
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
    public String getCenterText() {
        return getString(R.string.message_remind);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
    }

    /**
     * A null or empty list hides the section and returns without creating the adapter, so adapter
     * stays null until a non-empty list arrives. The adapter is created once with adapterListener;
     * later calls only replace its users.
     */
    private synchronized void refreshSubServers() {
        if (subServers == null || subServers.size() == 0) {
            llSubServers.setVisibility(View.GONE);
            return;
        }
        if (adapter == null) {
            adapter = new RemindSubServerAdapter(adapterListener);
            wclvSubServers.setAdapter(adapter);
        }
        adapter.setUsers(subServers);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            // Posted by showUsers.
            case 1: {
                refreshSubServers();
                break;
            }
            // Built by setStatus: arg1 is 1 on success and 0 otherwise, and arg2 is the row
            // position.
            case 3: {
                // Closes the loading dialog opened with the same id in setRemind.
                dismissLoadingDialog(2730);
                User user = (User) adapter.getItem(msg.arg2);
                // remind is the item's value when the reply arrives. On success the row is set to
                // its opposite; on failure it is set back to this value and a failure dialog is
                // shown. Example: item false, user turns the switch on; success sets true, failure
                // sets false.
                boolean remind = user.isRemind();
                ignoreNextToggle = true;
                if (msg.arg1 == 1) {
                    adapter.setUserRemind(msg.arg2, !remind);
                } else {
                    adapter.setUserRemind(msg.arg2, remind);
                    showMessageDialog(3003, R.string.set_remind, R.string.set_remind_failed);
                }
                // Cleared only after setUserRemind, so a callback raised by that reset still sees
                // an update in progress and consumes ignoreNextToggle.
                settingInProgress = false;
                adapter.notifyDataSetChanged();
                break;
            }
            default:
                super.dispatch(msg);
        }
    }

    @Override
    public SmackBridge getService2() {
        return getService();
    }

    public void refresh() {
        ((UserListPresenter) presenter).loadUsers();
    }

    /**
     * Stores the list and posts what 1, so the adapter is changed in dispatch, not in this call.
     */
    @Override
    public void showUsers(List<User> subServers) {
        this.subServers = subServers;
        getHandler().sendEmptyMessage(1);
    }

    /**
     * The flag is set before the presenter call, so any switch change made while the update runs
     * is refused by adapterListener.
     */
    public void setRemind(int position, User user, boolean remind) {
        showLoadingDialog(2730, R.string.setting_now);
        settingInProgress = true;
        ((UserListPresenter) presenter).updateUser(position, user, remind);
    }

    /**
     * Packs the result into a what-3 message for dispatch: arg1 = 1 or 0, arg2 = position.
     */
    @Override
    public void setStatus(int position, boolean success) {
        Message msg = getHandler().obtainMessage();
        msg.what = 3;
        msg.arg1 = success ? 1 : 0;
        msg.arg2 = position;
        msg.sendToTarget();
    }
}
