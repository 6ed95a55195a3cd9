/*
 * Lets the user type a new login password twice and submit it for the User passed in the "user"
 * extra. Two TextWatchers keep inputPwd and confirmPwd in step with the fields and enable the
 * update button only when both hold 6 to 20 characters. The button, or the done key on the confirm
 * field, calls refresh, which compares the two entries and hands a match to
 * UserNamePresenter.saveName behind a progress dialog. The presenter reports through setProgress,
 * which posts a message so that dispatch shows success or failure; dismissing the success dialog
 * closes the screen.
 */
package com.example.mvp.view.activity.impl;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.UserNamePresenter;
import com.example.mvp.view.activity.contract.ProgressView;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;

public class UpdateLoginPasswordActivity extends BaseMvpActivity implements ProgressView {

    private static final int MESSAGE_ID_PROGRESS = 1;

    /**
     * Shares the value 1 with MESSAGE_ID_PROGRESS without conflict: one is a dialog id, the other
     * a message code.
     */
    private static final int DIALOG_ID_RESULT = 1;

    private static final int DIALOG_ID_PROGRESS = 2;

    @BindView(R.id.etInputPwd)
    EditText etInputPwd;

    @BindView(R.id.etConfirmPwd)
    EditText etConfirmPwd;

    @BindView(R.id.btnUpdate)
    Button btnUpdate;

    /**
     * Copies of the field text kept by the watchers; each is null until its field is first edited.
     */
    private String inputPwd;

    private String confirmPwd;

    private User user;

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
        return R.layout.activity_update_login_password;
    }

    @Override
    protected BasePresenter initTitleBar() {
        return checkLock();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ServerAndAccountSettingActivity.checkPassword puts this user in the launching intent.
        user = (User) getIntent().getExtras().getParcelable("user");
        etInputPwd.addTextChangedListener(inputWatcher);
        etConfirmPwd.addTextChangedListener(confirmWatcher);
        etConfirmPwd.setOnEditorActionListener(editorActionListener);
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable text) {
            // Each watcher updates only its own copy and then applies the same rule: for "abc123"
            // and "abc12" the button stays disabled, because the second is 5 characters. Equality
            // is checked later, in refresh.
            inputPwd = text.toString();
            if(TextUtils.isEmpty(inputPwd) || TextUtils.isEmpty(confirmPwd)){
                btnUpdate.setEnabled(false);
                return;
            }
            if(isPasswordValid(inputPwd) && isPasswordValid(confirmPwd)){
                btnUpdate.setEnabled(true);
            }else{
                btnUpdate.setEnabled(false);
            }
        }
    };

    private TextWatcher confirmWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            confirmPwd = s.toString();
            if(TextUtils.isEmpty(inputPwd) || TextUtils.isEmpty(confirmPwd)){
                btnUpdate.setEnabled(false);
                return;
            }
            if(isPasswordValid(inputPwd) && isPasswordValid(confirmPwd)){
                btnUpdate.setEnabled(true);
            }else{
                btnUpdate.setEnabled(false);
            }
        }
    };

    private boolean isPasswordValid(String password){
        // Both bounds are inclusive: 6 and 20 characters pass, 5 and 21 fail, and null fails.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done with the first field empty moves focus back to it; with the confirm field
                // empty the action is consumed; with both lengths valid the entries are submitted.
                if (TextUtils.isEmpty(inputPwd)) {
                    etInputPwd.setSelection(0);
                    etInputPwd.requestFocus();
                } else if (TextUtils.isEmpty(confirmPwd)){
                    return true;
                } else if (isPasswordValid(inputPwd) && isPasswordValid(confirmPwd)) {
                    refresh();
                }
            }
            return false;
        }
    };

    protected UserNamePresenter checkLock() {
        return new UserNamePresenter();
    }

    @Override
    public String getCenterText() {
        return getString(R.string.update_login_password);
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
    public void onTitleBackClick() {
        this.finish();
    }

    @Override
    public void onMessageDialogDismissed(int dialogId) {
        super.onMessageDialogDismissed(dialogId);
        // Only the success dialog has id DIALOG_ID_RESULT, so a failure leaves the screen open for
        // another try.
        if (DIALOG_ID_RESULT == dialogId) {
            finish();
        }
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case MESSAGE_ID_PROGRESS:
                // Closes the progress dialog opened by updatePassword, then shows the result; only
                // success gets an id that closes the screen on dismissal.
                dismissLoadingDialog(DIALOG_ID_PROGRESS);
                if (msg.arg1 == 1) {
                    showMessageDialog(DIALOG_ID_RESULT, R.string.update_login_password, R.string.update_login_pwd_succeed);
                } else {
                    showMessageDialog(R.string.update_login_password, R.string.update_login_pwd_failed);
                }
                break;
            default:
                super.dispatch(msg);
                break;
        }
    }

    @Override
    public SmackBridge getSmackBridge() {
        return getService();
    }

    public void updatePassword(String newPassword) {
        // Hands the user and the new password to the presenter's saveName; the outcome comes back
        // through setProgress.
        showLoadingDialog(DIALOG_ID_PROGRESS, R.string.update_login_pwd_ing);
        ((UserNamePresenter) presenter).saveName(user, newPassword);
    }

    @Override
    public void setProgress(final boolean isLoading) {
        Message msg = getHandler().obtainMessage();
        msg.arg1 = isLoading ? 1 : 0;
        msg.what = MESSAGE_ID_PROGRESS;
        msg.sendToTarget();
    }

    @OnClick(R.id.btnUpdate)
    public void onClick() {
        refresh();
    }

    private void refresh(){
        // A mismatch clears both fields, which through the watchers resets both copies and
        // disables the button.
        if(inputPwd.equals(confirmPwd)){
            updatePassword(inputPwd);
        }else{
            showMessageDialog(R.string.update_login_password, R.string.input_pwd_unlikeness);
            etInputPwd.setText("");
            etConfirmPwd.setText("");
            etInputPwd.requestFocus();
        }
    }
}
