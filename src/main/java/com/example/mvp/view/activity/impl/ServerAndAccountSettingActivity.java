/*
 * Shows the current user's server name and account name, and offers actions on them: renaming the
 * server, changing the login password after re-entering the current one, backup, restore, binding
 * another server and shutting the remote server down. Data comes from
 * UserSettingPresenter.loadSettings back into showUser, which stores the user and posts
 * MESSAGE_USER_REFRESH so that dispatch updates the views on the handler's thread. An Observer
 * registered with the bound service calls refresh on each account change, so the screen reloads
 * without any user action. The shutdown and password flows are keyed by dialog ids, which
 * onConfirmResult and onProgressResult check before acting.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.UserSettingPresenter;
import com.example.mvp.view.activity.contract.UserDetailView;
import com.example.syim.R;
import com.example.view.dialog.CustomDialog.InputDialogBuilder;

import java.util.Observable;
import java.util.Observer;

/**
 * 服务器与账号设置
 */
public class ServerAndAccountSettingActivity extends BaseMvpActivity implements UserDetailView {

    @BindView(R.id.tvLoginToServer)
    TextView tvLoginToServer;

    @BindView(R.id.tvLoginAccount)
    TextView tvLoginAccount;

    @BindView(R.id.llMainServerOption)
    LinearLayout llMainServerOption;

    /**
     * The last user delivered by showUser, which stays null until the presenter answers; the
     * shutdown and password-check paths return early while it is null.
     */
    private User user;

    /**
     * The handler message that showUser posts and dispatch consumes; arg1 tells whether a user was
     * delivered.
     */
    private static final int MESSAGE_USER_REFRESH = 1;

    /**
     * Ids that tell dialog callbacks apart: this one marks the password input dialog in
     * onProgressResult, 204 the shutdown confirmation in onConfirmResult, and 187 the loading
     * dialog that setLoading dismisses.
     */
    private static final int DIALOG_ID_VERIFY = 221;

    private static final int DIALOG_ID_SHUTDOWN_SERVER = 204;

    private static final int DIALOG_PROGRESS_ID_LOADING = 187;

    /**
     * Registered in onServiceBound and removed in onServiceUnbinding; each notification from the
     * service reloads the settings through the presenter.
     */
    private Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            refresh();
        }
    };

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    protected boolean isBindService() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_and_account_setting;
    }

    @Override
    protected BasePresenter initTitleBar() {
        // refresh and shutdownServer cast presenter to UserSettingPresenter, which is the type
        // created here, so changing it breaks those casts.
        return checkLock();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the settings once at creation; later changes arrive through the observer.
        refresh();
    }

    protected UserSettingPresenter checkLock() {
        return new UserSettingPresenter();
    }

    @Override
    public String getCenterText() {
        return getString(R.string.server_and_account_setting);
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
    public boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        getService().addAccountObserver(observer);
    }

    @Override
    protected void onServiceUnbinding() {
        super.onServiceUnbinding();
        // The observer is removed and then dropped, so the service no longer holds a path back
        // into this activity.
        getService().removeAccountObserver(observer);
        observer = null;
    }

    @Override
    public void onTitleBackClick() {
        this.finish();
    }

    /** The title bar's right text opens the list of this device's accounts. */
    @Override
    public int getRightStyle() {
        return 0;
    }

    @Override
    public String getRightText() {
        return getString(R.string.account_manage);
    }

    @Override
    public void onTitleRightClick() {
        startActivity(new Intent(this, AccountManagerActivity.class));
    }

    @OnClick({R.id.rlUpdateServerName, R.id.rlUpdateLoginPwd, R.id.rlBackupAccount, R.id.rlRecoverAccount, R.id.rlBindNewServer, R.id.rlShutdownServer})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlUpdateServerName:
                Intent intent = new Intent(this, ServerNameActivity.class);
                // ServerNameActivity shows "preShow" as its initial text, treats changeType 1 as
                // server-rename mode and uses "user" when saving.
                intent.putExtra("preShow", user.getServerInfo().getServerName());
                intent.putExtra("changeType", 1);
                intent.putExtra("user", user);
                startActivity(intent);
                break;
            case R.id.rlUpdateLoginPwd:
                // The password is not changed directly; the current password is asked for first,
                // and the typed text comes back through onProgressResult.
                showVerifyDialog(R.string.verify_current_password, R.string.verify_current_password_hint);
                break;
            case R.id.rlBackupAccount:
                startActivity(new Intent(this, BackupActivity.class));
                break;
            case R.id.rlRecoverAccount:
                startActivity(new Intent(this, RestoreAccountActivity.class));
                break;
            case R.id.rlBindNewServer:
                Intent loginIntent = new Intent(getBaseActivity(), ChooseWayToLoginRegisterActivity.class);
                // intentionType 1 is handed to the chooser unchanged; its handling happens in that
                // activity.
                loginIntent.putExtra("intentionType", 1);
                startActivity(loginIntent);
                break;
            case R.id.rlShutdownServer:
                // With no loaded user there is nothing to send to saveUser, so no confirmation is
                // shown.
                if (user == null) return;
                showConfirmDialog(DIALOG_ID_SHUTDOWN_SERVER, R.string.hint, R.string.shutdown_remote_server_hint);
                break;
        }
    }

    /**
     * Used both for the first prompt and for the retry after a wrong password; only the title
     * string differs, and the dialog id stays DIALOG_ID_VERIFY.
     */
    private void showVerifyDialog(@StringRes int title, @StringRes int hint) {
        showProgressDialogNoCancel(DIALOG_ID_VERIFY, title, hint);
    }

    @Override
    public void onProgressResult(int dialogId, InputDialogBuilder.InputResult result) {
        super.onProgressResult(dialogId, result);
        // Only a confirmed entry from the verify dialog reaches checkPassword; every other dialog
        // is left to the base class.
        if (dialogId == DIALOG_ID_VERIFY && result.confirmed) {
            checkPassword(result.text);
        }
    }

    @Override
    public void onConfirmResult(int dialogId, boolean confirmed) {
        super.onConfirmResult(dialogId, confirmed);
        if (dialogId == DIALOG_ID_SHUTDOWN_SERVER && confirmed) {
            shutdownServer();
        }
    }

    private void showServerInfo(User user) {
        // The server name fills the placeholder of the login_to_my_server format string.
        tvLoginToServer.setText(getString(R.string.login_to_my_server, user.getServerInfo().getServerName()));
        tvLoginAccount.setText(user.getUserName());
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case MESSAGE_USER_REFRESH:
                // arg1 is 1 only when showUser received a non-null user; otherwise the whole
                // server options block is hidden, not just emptied.
                if (msg.arg1 == 1) {
                    llMainServerOption.setVisibility(View.VISIBLE);
                    showServerInfo((User) msg.obj);
                } else {
                    llMainServerOption.setVisibility(View.GONE);
                }
                break;
            default:
                super.dispatch(msg);
                break;
        }
    }

    /**
     * The result arrives asynchronously through showUser, not as a return value.
     */
    public void refresh() {
        ((UserSettingPresenter) presenter).loadSettings();
    }

    @Override
    public void showUser(User user) {
        this.user = user;
        // The update goes through the handler so that dispatch performs the view changes on the
        // handler's thread, whatever thread called showUser.
        Message msg = getHandler().obtainMessage();
        msg.what = MESSAGE_USER_REFRESH;
        msg.arg1 = user == null ? 0 : 1;
        msg.obj = user == null ? null : user;
        msg.sendToTarget();
    }

    /**
     * Compares the typed text with the stored password: a mismatch reopens the verify dialog with
     * the retry title, and a match opens UpdateLoginPasswordActivity with the same user.
     */
    public void checkPassword(String pwd) {
        if (user == null) return;
        // 验证密码是否正确
        if (!pwd.equals(user.getPassword())) {
            showVerifyDialog(R.string.password_error_retry, R.string.verify_current_password_hint);
            return;
        }
        // 修改密码
        Intent intent = new Intent(this, UpdateLoginPasswordActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    private void shutdownServer() {
        // The loading dialog stays open until the presenter calls setLoading, which dismisses it
        // by the same id.
        showLoadingDialog(DIALOG_PROGRESS_ID_LOADING, R.string.shutdown_remote_server);
        ((UserSettingPresenter) presenter).saveUser(user);
    }

    @Override
    public void setLoading(final boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog(DIALOG_PROGRESS_ID_LOADING);
                if (loading) {
                    showToast(R.string.succeed);
                } else {
                    showToast(R.string.failed);
                }
            }
        });
    }
}
