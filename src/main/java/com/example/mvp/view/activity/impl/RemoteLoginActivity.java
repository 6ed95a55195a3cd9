/*
 * Lets the user log back in to, or remove, saved accounts one at a time: currentAccount is shown
 * and the rest wait in accounts. UserActionPresenter delivers the list through showUsers, each
 * login result through showUserError and a finished removal through refresh. Each reaches the
 * views through a Handler message handled by dispatch or through runOnUiThread. An observer
 * registered on the bound service calls loadDetail whenever it is notified. Dismissing a result
 * dialog advances to the next account; when none remain, the activity opens a screen chosen by
 * fromType and the login state, then finishes.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.bean.User;
import com.example.cache.AvatarCache;
import com.example.manager.PasswordLockout;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.UserActionPresenter;
import com.example.mvp.view.activity.contract.ContactListView;
import com.example.syim.R;
import com.common.LoginResult;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smack.packet.XMPPError;

/**
 * 被挤下线后重新登录
 */

public class RemoteLoginActivity extends BaseMvpActivity implements ContactListView {
    @BindView(R.id.rivAvatar)
    RoundedImageView rivAvatar;
    @BindView(R.id.tvRemainCount)
    TextView tvRemainCount;
    @BindView(R.id.tvServerName)
    TextView tvServerName;
    @BindView(R.id.tvAccount)
    TextView tvAccount;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.btnLogout)
    Button btnLogout;
    /**
     * Account on screen; null between accounts, filled from the head of the list in showUsers or
     * showNextAccount.
     */
    private User currentAccount;
    /**
     * Accounts other than currentAccount; their count is shown in tvRemainCount.
     */
    private List<User> accounts;
    /**
     * Time of the last back press in milliseconds; 0 means no press yet.
     */
    private long lastBackPressTime;
    /**
     * True until the first onResume, so the unlock check runs once per instance.
     */
    private boolean firstResume;
    /**
     * Read from the "fromType" extra or saved state. A value of 0 enables the unlock check on the
     * first resume and allows MainActivity to open when accounts run out.
     */
    private int fromType;
    /**
     * Set on each onResume; dispatch shows the account hint dialog only once this is true.
     */
    private boolean resumed;
    /**
     * True once the hint dialog for currentAccount has been requested. It is reset when a new
     * account becomes current, when dispatch cannot show the dialog yet, or when onStop dismisses
     * it, so the dialog is requested again.
     */
    private boolean accountLoaded;
    private Observer accountObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            ((UserActionPresenter) presenter).loadDetail();
        }
    };

    @Override
    protected BasePresenter initTitleBar() {
        return createModel();
    }

    protected UserActionPresenter createModel() {
        return new UserActionPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstResume = true;
        // On recreation fromType comes from saved state. On first launch the intent must carry
        // extras, because getExtras is dereferenced directly.
        if (savedInstanceState != null) {
            fromType = savedInstanceState.getInt("fromType");
        } else {
            fromType = getIntent().getExtras().getInt("fromType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both save overloads store fromType so the launch source survives recreation.
        outState.putInt("fromType", fromType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt("fromType", fromType);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads only while bound; otherwise onServiceBound performs the load.
        if (isServiceBound()) {
            ((UserActionPresenter) presenter).loadDetail();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If hint dialog 5 is open when the activity stops, it is closed and accountLoaded is
        // cleared, so the next onResume posts what 2 and shows it again.
        if (isMessageDialogShowing(5)) {
            dismissMessageDialog(5);
            accountLoaded = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            if (fromType == 0) {
                if (PasswordLockout.getInstance().hasPassword() && PasswordLockout.getInstance().isAutoLoginEnabled()) {
                    startUnlockActivity();
                }
            }
        }
        resumed = true;
        // Handles an account that arrived before the activity was resumed, posting the hint
        // request now.
        if (!accountLoaded && currentAccount != null) {
            accountLoaded = true;
            getHandler().sendEmptyMessage(2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remote_login;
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
    public String getCenterText() {
        return getString(R.string.error_account_handler);
    }

    @Override
    public void onBackPressed() {
        long current = System.currentTimeMillis();
        // Two presses less than 3000 ms apart move the task to the background without finishing.
        // Example: a press at 10000 shows the toast and a press at 12500 moves to back; a press at
        // 13000 instead would show the toast again.
        if (lastBackPressTime == 0 || current - lastBackPressTime >= 3000) {
            lastBackPressTime = current;
            showToast(R.string.click_again_exit_app);
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        // Registers the observer before loading; onServiceUnbinding removes it again.
        getService().addAccountObserver(accountObserver);
        ((UserActionPresenter) presenter).loadDetail();
    }

    @Override
    protected void onServiceUnbinding() {
        super.onServiceUnbinding();
        getService().removeAccountObserver(accountObserver);
    }

    @Override
    public void dispatch(Message msg) {
        // what 1 redraws the account. what 2 shows hint dialog 5, or clears accountLoaded so
        // onResume retries when the activity is not resumed yet. what 3 shows removal-success
        // dialog 210.
        switch (msg.what) {
            case 1:
                updateAccountView();
                break;
            case 2:
                if (resumed && currentAccount != null) {
                    showMessageDialog(5, getString(R.string.hint), getString(R.string.remote_login_dialog_hint,
                            currentAccount.getUserName()));
                } else {
                    accountLoaded = false;
                }
                break;
            case 3:
                showMessageDialog(210, R.string.hint, R.string.logout_account_succeed);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.btnLogin, R.id.btnLogout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin: {
                String password = etPassword.getText().toString();
                // Empty input refocuses the field; input shorter than 6 characters (for example
                // "abc12") is rejected with a toast and nothing is sent.
                if (TextUtils.isEmpty(password)) {
                    etPassword.requestFocus();
                    showToast(R.string.password_input_hint);
                    return;
                } else if (password.length() < 6) {
                    showToast(R.string.password_length_error);
                    return;
                }
                // Buttons stay disabled and loading dialog 213 stays open until showUserError
                // handles the result.
                setButtonsEnabled(false);
                showLoadingDialog(213, R.string.logging);
                // The typed password is stored on the account object before it is handed to
                // loadUser.
                currentAccount.setPassword(password);
                ((UserActionPresenter) presenter).loadUser(currentAccount);
                break;
            }
            case R.id.btnLogout: {
                // Confirmation 209; onConfirmResult removes the account only when the user
                // confirms.
                showConfirmDialog(209, getString(R.string.hint), getString(R.string.logout_account_hint,
                        currentAccount.getUserName()));
                break;
            }
        }
    }

    @Override
    public void onMessageDialogDismissed(int messageId) {
        super.onMessageDialogDismissed(messageId);
        // 210 (removed) and 211 (logged in) both drop the current account and advance; 212 (login
        // error) clears the password for another try.
        if (messageId == 210) {
            currentAccount = null;
            showNextAccount();
        } else if (messageId == 211) {
            currentAccount = null;
            showNextAccount();
        } else if (messageId == 212) {
            etPassword.setText("");
            etPassword.requestFocus();
        }
    }

    @Override
    public void onConfirmResult(int requestCode, boolean confirm) {
        super.onConfirmResult(requestCode, confirm);
        if (requestCode == 209) {
            if (confirm) {
                ((UserActionPresenter) presenter).deleteUser(currentAccount);
            }
        }
    }

    /**
     * Fills avatar, server name and account name, and requests the hint dialog once per account.
     * The remaining count shows only when accounts is non-empty.
     */
    private void updateAccountView() {
        if (currentAccount != null) {
            boolean round = false;
            rivAvatar.setImageBitmap(AvatarCache.getInstance().getAvatar(
                    currentAccount.getAvatarFileName(), round));
            tvServerName.setText(currentAccount.getServerInfo().getServerName());
            tvAccount.setText(currentAccount.getUserName());
            if (!accountLoaded) {
                accountLoaded = true;
                getHandler().sendEmptyMessage(2);
            }
        }
        if (accounts != null && accounts.size() > 0) {
            tvRemainCount.setText(getString(R.string.error_account_remain_count, accounts.size()));
            tvRemainCount.setVisibility(View.VISIBLE);
        } else {
            tvRemainCount.setVisibility(View.GONE);
        }
    }

    public void setButtonsEnabled(boolean enabled) {
        btnLogin.setEnabled(enabled);
        btnLogout.setEnabled(enabled);
    }

    @Override
    public void showUsers(List<User> userList) {
        // A null or empty list is ignored, leaving the current state as it is.
        if (userList == null || userList.isEmpty()) {
            return;
        }
        // An account already on screen is removed (by equals) from the new list; otherwise the
        // first entry becomes current. Example: [A, B, C] with none shown gives current A and
        // accounts [B, C], count 2. The list is kept and changed in place.
        if (currentAccount != null) {
            userList.remove(currentAccount);
        } else {
            currentAccount = userList.get(0);
            accountLoaded = false;
            userList.remove(0);
        }
        accounts = userList;
        getHandler().sendEmptyMessage(1);
    }

    @Override
    public void showUserError(User user, final XMPPError error) {
        // Runs on the UI thread. A code equal to the SUCCESS code shows dialog 211; any other code
        // shows dialog 212 with LoginResult's message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog(213);
                setButtonsEnabled(true);
                if (error.getCode() == LoginResult.getCode(LoginResult.LoginResultCode.SUCCESS)) {
                    showMessageDialog(211, R.string.hint, R.string.login_success);
                } else {
                    String errorMsg = LoginResult.getErrorMessage(error);
                    showMessageDialog(212, getString(R.string.hint), errorMsg);
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Shows the removal-success dialog through what 3.
        getHandler().sendEmptyMessage(3);
    }

    public void showNextAccount() {
        // Nothing happens before a list has been received.
        if (accounts == null) {
            return;
        }
        // With an account still current it is only removed from accounts; callers in this class
        // clear currentAccount first.
        if (currentAccount != null) {
            accounts.remove(currentAccount);
        } else if (!accounts.isEmpty()) {
            etPassword.setText("");
            currentAccount = accounts.remove(0);
            accountLoaded = false;
            getHandler().sendEmptyMessage(1);
        } else {
            // When no accounts remain: fromType 0 opens MainActivity if the service is logged in,
            // otherwise the login-choice screen. Any other fromType opens the login screen only
            // when not logged in. All three paths then finish.
            if (fromType == 0) {
                if (getService().isLoggedIn()) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("selectionPage", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ChooseWayToLoginRegisterActivity.class);
                    intent.putExtra("intentionType", 3);
                    startActivity(intent);
                }
            } else {
                if (!getService().isLoggedIn()) {
                    Intent intent = new Intent(this, ChooseWayToLoginRegisterActivity.class);
                    intent.putExtra("intentionType", 3);
                    startActivity(intent);
                }
            }
            finish();
        }
    }
}
