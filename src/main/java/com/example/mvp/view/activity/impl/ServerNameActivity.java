/*
 * Serves as one text-entry screen in three modes chosen by the changeType extra: 1 renames the
 * server, 2 changes a nickname and 3 changes a roster remark. onCreate reads the extras, or saved
 * state, before super.onCreate; refresh then fills the field and hint for the mode. Submitting
 * through the title's right text, or in mode 1 the keyboard's done key, validates the input and
 * calls the matching RosterRemarkPresenter method behind loading dialog 1. The presenter reports
 * through setLoading, which posts MESSAGE_LOADING. dispatch then returns the trimmed text as
 * "updatedText" with RESULT_OK, or shows a failure dialog for the mode.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.example.bean.Roster;
import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.RosterRemarkPresenter;
import com.example.mvp.view.activity.contract.LoadingView;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;
import com.example.util.TextValidator;

/**
 * 修改服务器名称
 */
public class ServerNameActivity extends BaseMvpActivity implements LoadingView {

    private static final int MESSAGE_LOADING = 1;

    @BindView(R.id.etServerName)
    EditText etServerName;

    @BindView(R.id.tvHint)
    TextView tvHint;

    /**
     * The initial text from "preShow"; mode 1 compares the submission against it, so an unchanged
     * name just cancels.
     */
    private String serverName;

    /**
     * Holds 0 when the extra is absent, since that is Bundle.getInt's default; then no hint is
     * set, the title falls back to server rename, and submitting does nothing.
     */
    private int changeType;

    private User user;

    /**
     * Read from "rosterInfo" and used only by mode 3.
     */
    private Roster roster;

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
        return R.layout.activity_server_name;
    }

    @Override
    protected BasePresenter initTitleBar() {
        return checkLock();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After a recreation the saved bundle replaces the launch extras; onSaveInstanceState
        // writes the same keys.
        Bundle args = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        // Fields are set before super.onCreate and refresh use them; on a null bundle, finish is
        // called and onCreate still continues with default fields.
        initData(args);
        super.onCreate(savedInstanceState);
        refresh();
    }

    private void refresh() {
        // An empty or absent preShow leaves the layout's own text in place.
        if (!TextUtils.isEmpty(serverName)) {
            etServerName.setText(serverName);
        }
        if (changeType == 1) {
            // Only mode 1 submits from the keyboard's done key.
            etServerName.setOnEditorActionListener(editorActionListener);
            // 选中所有文字
            etServerName.setSelection(0, serverName.length());
            tvHint.setText(R.string.server_name_hint);
        } else if (changeType == 2){
            tvHint.setText(R.string.new_nick_name_hint);
        } else if (changeType == 3){
            // Mode 3 uses the remark error string as its hint, the same text shown when a remark
            // is rejected.
            tvHint.setText(R.string.new_remark_error);
        }
    }

    private void initData(Bundle args) {
        if (args == null) {
            finish();
            return;
        }
        changeType = args.getInt("changeType");
        user = args.getParcelable("user");
        roster = args.getParcelable("rosterInfo");
        serverName = args.getString("preShow");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same four keys that initData reads, so state survives a recreation.
        outState.putInt("changeType", changeType);
        outState.putParcelable("user", user);
        outState.putParcelable("rosterInfo", roster);
        outState.putString("preShow", serverName);
    }

    protected RosterRemarkPresenter checkLock() {
        return new RosterRemarkPresenter();
    }

    @Override
    public String getCenterText() {
        // Picks the title per mode; any other value falls back to the server-rename title.
        if (changeType == 1) {
            return getString(R.string.update_server_name);
        } else if (changeType == 2) {
            return getString(R.string.nickname);
        } else if (changeType == 3) {
            return getString(R.string.update_alias);
        }
        return getString(R.string.update_server_name);
    }

    @Override
    public String getRightText() {
        return getString(R.string.save);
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
    public int getRightStyle() {
        return 0;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public void onTitleBackClick() {
        // Both back paths report RESULT_CANCELED, so the caller receives no "updatedText".
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onTitleRightClick() {
        submitName();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitName();
            }
            // Returning false lets the editor also apply its default handling of the action.
            return false;
        }
    };

    private void submitName() {
        // The input is trimmed first, so "  ab " counts as "ab", with length 2.
        final String newName = etServerName.getText().toString().trim();
        if (changeType == 1) {
            if (validateName(newName)) {
                // An unchanged name closes with RESULT_CANCELED without calling the presenter.
                if (!newName.equals(serverName)) {
                    updateServerName(newName);
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        } else if (changeType == 2){
            if (TextUtils.isEmpty(newName)) {
                showToast(R.string.nick_name_not_be_empty);
                etServerName.setText("");
                etServerName.requestFocus();
            } else {
                // A nickname must be 1 to 8 characters and pass
                // TextValidator.isLowerAlphanumericChinese; a 9-character name is rejected with a
                // toast and the field kept.
                if (newName.length() <= 8 && TextValidator.isLowerAlphanumericChinese(newName)) {
                    updateNickName(user.getServerInfo().getServerId(), newName);
                } else {
                    showToast(R.string.new_nick_name_error);
                }
            }
        } else if (changeType == 3){
            // Unlike mode 2 there is no separate empty check, so an empty remark passes the length
            // test (0 <= 8) and is judged by TextValidator alone.
            if (newName.length() <= 8 && TextValidator.isAlphanumericChinese(newName)) {
                updateRemark(roster, newName);
            } else {
                showToast(R.string.new_remark_error);
            }
        }
    }

    /**
     * Checks in order, stopping at the first failure: empty clears the field; a length outside 2
     * to 8, such as "a" or nine characters, selects all text; a TextValidator failure also selects
     * all text. Returns true only when all checks pass.
     */
    private boolean validateName(String newName) {
        if (TextUtils.isEmpty(newName)) {
            showToast(R.string.server_name_not_be_empty);
            etServerName.setText("");
            etServerName.requestFocus();
            return false;
        } else if (newName.length() < 2 || newName.length() > 8) {
            showToast(R.string.server_name_length_hint);
            etServerName.setSelection(0, etServerName.getText().toString().length());
            etServerName.requestFocus();
            return false;
        } else if (!TextValidator.isAlphanumericChinese(newName)) {
            showToast(R.string.server_name_hint);
            etServerName.setSelection(0, etServerName.getText().toString().length());
            etServerName.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case MESSAGE_LOADING:
                // Closes loading dialog 1, which each update method opened.
                dismissLoadingDialog(1);
                // The returned text is read again from the field, trimmed the same way submitName
                // trims it.
                final String newName = etServerName.getText().toString().trim();
                if (msg.arg1 == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("updatedText", newName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (this.changeType == 1) {
                        // Only mode 1 gives its failure dialog an id (2); modes 2 and 3 use the
                        // overload without one.
                        showMessageDialog(2, R.string.update_server_name, R.string.update_server_name_failed);
                    } else if (this.changeType == 2) {
                        showMessageDialog(R.string.nick_name_change, R.string.nick_name_change_failed);
                    } else if (this.changeType == 3){
                        showMessageDialog(R.string.update_alias, R.string.update_failed);
                    }
                }
                break;
        }
        // This runs for every message, MESSAGE_LOADING included, because the break leaves only the
        // switch.
        super.dispatch(msg);
    }

    @Override
    public SmackBridge getSmackBridge() {
        // Exposes the bound service as the SmackBridge that the LoadingView contract asks for.
        return getService();
    }

    public void updateServerName(String newServerName) {
        // Passes the user and the new name to saveRemark; the outcome comes back through
        // setLoading.
        showLoadingDialog(1, R.string.update_server_name_ing);
        ((RosterRemarkPresenter) presenter).saveRemark(user, newServerName);
    }

    public void updateNickName(String serverId, String nickName) {
        showLoadingDialog(1, R.string.nick_name_changing);
        ((RosterRemarkPresenter) presenter).saveNickname(serverId, nickName);
    }

    public void updateRemark(Roster roster, String remark) {
        showLoadingDialog(1, R.string.update_alias_ing);
        ((RosterRemarkPresenter) presenter).updateRosterRemark(roster, remark);
    }

    @Override
    public void setLoading(final boolean isLoading) {
        // Posts instead of touching views directly, so dispatch does the UI work on the handler's
        // thread; arg1 1 means success.
        Message msg = getHandler().obtainMessage();
        msg.arg1 = isLoading ? 1 : 0;
        msg.what = MESSAGE_LOADING;
        msg.sendToTarget();
    }
}
