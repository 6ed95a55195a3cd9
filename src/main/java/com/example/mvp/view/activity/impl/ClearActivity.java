/*
 * Offers three ways to clear data for the account: local clearing through a two-choice action
 * sheet, a link to the auto-clear scheduler, and clearing on the server. Each operation is
 * confirmed with a dialog, then shows a loading dialog and calls a ContactPresenter method. The
 * presenter reports back through the UserActionView callbacks, which post handler messages so that
 * dispatch closes the matching loading dialog and shows the outcome. The server and scheduler rows
 * depend on the user passed to showUser.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.activity.ActivityStackManager;
import com.example.app.SyimApp;
import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.ContactPresenter;
import com.example.mvp.view.activity.contract.UserActionView;
import com.example.syim.R;
import com.example.view.dialog.ActionDialog;
import com.solrebex.syimpro.service.SyimServiceApi;

import java.util.LinkedHashMap;

public class ClearActivity extends BaseMvpActivity implements UserActionView {


    @BindView(R.id.vLine1)
    View vLine1;

    @BindView(R.id.tvClearServer)
    TextView tvClearServer;

    @BindView(R.id.llTimingClear)
    LinearLayout llTimingClear;

    /**
     * Until showUser sets it, updateViewVisibility hides the server-clear and scheduled-clear
     * rows.
     */
    private User user;

    /**
     * keyCode is the map key of the chosen action set in onViewClicked: 161 asks to confirm a full
     * reset (177), 162 asks to confirm clearing only chat records (178).
     */
    private ActionDialog.ActionListener dialogClickListener = new ActionDialog.ActionListener() {
        @Override
        public void onAction(int keyCode, int v, Bundle args) {

            if (161 == keyCode) {
                getBaseActivity().showConfirmDialog(177,
                        R.string.completely_reset_client, R.string.completely_reset_client_hint);
            } else if (162 == keyCode) {
                getBaseActivity().showConfirmDialog(178,
                        R.string.only_clear_chatting_records, R.string.only_clear_chatting_records_hint);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clear;
    }

    @Override
    public boolean isBindService() {
        return true;
    }

    @Override
    protected BasePresenter initTitleBar() {
        return createPresenter();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    protected ContactPresenter createPresenter() {
        return new ContactPresenter();
    }

    @Override
    public String getCenterText() {
        return getString(R.string.clear);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUser();
    }


    @OnClick({R.id.tvClearLocal, R.id.llTimingClear, R.id.tvClearServer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvClearLocal:
                ActionDialog.ActionBuilder actionBuilder = new ActionDialog.ActionBuilder(this);

                // LinkedHashMap keeps insertion order, so the reset entry is listed before the
                // chat-records entry.
                LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
                actions.put(161, getString(R.string.completely_reset_client));
                actions.put(162, getString(R.string.only_clear_chatting_records));

                actionBuilder.setListener(dialogClickListener).setWidthRatio(0.7f).setActions(actions);
                actionBuilder.create().show();

                break;
            case R.id.llTimingClear:
                // The scheduler reads this extra under the same "user" key and closes itself if it
                // is null.
                Intent intent = new Intent(getBaseActivity(),ChatsClearSchedulerActivity.class);
                intent.putExtra("user",((SyimServiceApi) getService()).getMainUser());
                startActivity(intent);
                break;
            case R.id.tvClearServer:
                getBaseActivity().showConfirmDialog(179,
                        R.string.clear_server, R.string.clear_server_hint);
                break;
        }
    }

    @Override
    public void onConfirmResult(int requestCode, boolean ok) {
        // Each confirm code starts its operation only when accepted: 177 resets, 178 clears chat
        // records, 179 clears the server.
        super.onConfirmResult(requestCode, ok);

        if (requestCode == 177) {
            if (ok) {
                resetClient();
            }
        } else if (requestCode == 178) {
            if (ok) {
                clearChatHistory();
            }
        } else if (requestCode == 179) {
            if (ok) {
                clearServerHistory();
            }
        }
    }

    @Override
    public void onMessageDialogDismissed(int requestCode) {
        super.onMessageDialogDismissed(requestCode);

        // 196 is the message dialog shown after a successful reset. Dismissing it closes every
        // activity and restarts at the code-entry chooser with intentionType 3.
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
        // not from an activity.
        if (requestCode == 196) {
            ActivityStackManager.getInstance().finishAllActivities();
            Intent intent = new Intent(this, ChooseWayToLoginRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intentionType", 3);
            SyimApp.getApplication().startActivity(intent);
        }
    }

    private void updateViewVisibility() {
        if(user == null) {
            vLine1.setVisibility(View.GONE);
            tvClearServer.setVisibility(View.GONE);
            llTimingClear.setVisibility(View.GONE);
        } else {
            vLine1.setVisibility(View.VISIBLE);
            tvClearServer.setVisibility(View.VISIBLE);
            llTimingClear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dispatch(Message msg) {
        // Each result message dismisses the loading dialog opened with its matching code: 209 with
        // 193, 210 with 194, 211 with 195. An arg1 of 1 means success.
        switch (msg.what) {
            case 209:

                getBaseActivity().dismissLoadingDialog(193);

                if (msg.arg1 == 1) {
                    getBaseActivity().showMessageDialog(R.string.only_clear_chatting_records, R.string.clear_succeed);
                } else {
                    getBaseActivity().showMessageDialog(R.string.only_clear_chatting_records, R.string.clear_failed);
                }

                break;

            case 210:

                getBaseActivity().dismissLoadingDialog(194);

                if (msg.arg1 == 1) {
                    getBaseActivity().showMessageDialog(196,
                            R.string.completely_reset_client, R.string.reset_succeed);
                } else {
                    getBaseActivity().showMessageDialog(R.string.completely_reset_client, R.string.reset_failed);
                }

                break;

            case 211:

                getBaseActivity().dismissLoadingDialog(195);

                if (msg.arg1 == 1) {
                    getBaseActivity().showMessageDialog(R.string.clear_server, R.string.clear_succeed);
                } else {
                    getBaseActivity().showMessageDialog(R.string.clear_server, R.string.clear_failed);
                }

                break;

            case 216:

                updateViewVisibility();

                break;

            default:
                super.dispatch(msg);
        }
    }

    public void resetClient() {
        // Loading dialog 194 stays up until onResetResult posts message 210.
        getBaseActivity().showLoadingDialog(194, R.string.reset_ing);
        ((ContactPresenter) presenter).loadNext();
    }

    @Override
    public void onResetResult(boolean complete) {
        // The result is posted through the handler, so the dialog work happens in dispatch rather
        // than inside the presenter's callback.
        Message msg = getHandler().obtainMessage();
        msg.what = 210;
        msg.arg1 = complete ? 1 : 0;
        msg.sendToTarget();
    }

    public void clearChatHistory() {
        getBaseActivity().showLoadingDialog(193, R.string.clear_ing);
        ((ContactPresenter) presenter).refresh();
    }

    @Override
    public void onClearChatsResult(boolean complete) {
        Message msg = getHandler().obtainMessage();
        msg.what = 209;
        msg.arg1 = complete ? 1 : 0;
        msg.sendToTarget();
    }

    public void clearServerHistory() {
        getBaseActivity().showLoadingDialog(195, R.string.clear_server);
        ((ContactPresenter) presenter).loadAll();
    }

    @Override
    public void onClearServerResult(boolean complete) {
        Message msg = getHandler().obtainMessage();
        msg.what = 211;
        msg.arg1 = complete ? 1 : 0;
        msg.sendToTarget();
    }

    /**
     * Does not set the user itself; showUser later stores it and posts message 216, which
     * refreshes which rows are visible.
     */
    public void loadUser() {
        ((ContactPresenter) presenter).clearAll();
    }

    @Override
    public void showUser(User globalUser) {
        this.user = globalUser;
        // Posted rather than applied directly, so the visibility change runs in dispatch like the
        // other results.
        getHandler().sendEmptyMessage(216);
    }
}
