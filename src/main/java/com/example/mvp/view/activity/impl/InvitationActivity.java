/*
 * Creates an invitation for a new user on the server named by the "serverNameKey" extra. The user
 * types a nickname and picks the QR or the text form. The activity gets a code through
 * ServiceListPresenter and opens DisplayQRInvitationActivity or DisplayTextInvitationActivity with
 * it. The ShareView callbacks showText and showStatus post handler messages that dispatch acts on,
 * and showList stores the taken nicknames that validate checks. requestState and firstRequest
 * track the single code request, and a code fetched right after binding is kept in inviteCode so a
 * tap can use it without a new fetch.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.ServiceListPresenter;
import com.example.mvp.view.activity.contract.ShareView;
import com.example.service.smack.SmackBridge;
import com.example.util.TextValidator;
import com.example.syim.R;

import java.util.List;

/**
 * 生成邀请码
 */

public class InvitationActivity extends BaseMvpActivity
        implements ShareView {

    /**
     * IDLE means no code request is pending, JOINING means startLoading's request is outstanding,
     * and JOIN_CANCELED means back cancelled it, so dispatch ignores its reply.
     */
    private final static int STATE_IDLE = 0;
    private final static int STATE_JOINING = 1;
    private final static int STATE_JOIN_CANCELED = 2;
    @BindView(R.id.etNickName)
    EditText etNickName;
    @BindView(R.id.ivScan)
    ImageView ivScan;
    @BindView(R.id.tvScan)
    TextView tvScan;
    @BindView(R.id.rlScan)
    LinearLayout rlScan;
    @BindView(R.id.ivText)
    ImageView ivText;
    @BindView(R.id.tvText)
    TextView tvText;
    @BindView(R.id.rlText)
    LinearLayout rlText;
    /**
     * inviteCode is cleared after openInvitePage uses it, when the user declines a retry, and
     * after an unsuccessful return from the display page.
     */
    private String serverName, nickName,inviteCode;
    private int requestState;
    /**
     * 0 opens the QR page and 1 the text page; cancelRequest sets it to -1.
     */
    private int inviteType;
    private List<String> modelServerList;
    /**
     * True while the next showText reply is to be cached quietly instead of being dispatched.
     */
    private boolean firstRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation;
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
    protected BasePresenter initTitleBar() {
        return checkLock();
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
    public SmackBridge refresh() {
      return getService();
    }

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    protected ServiceListPresenter checkLock() {
        return new ServiceListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity takes serverName from its saved state, and a fresh one takes it
        // from the launching intent.
        Bundle bundle = savedInstanceState;
        if (bundle == null)
            bundle = getIntent().getExtras();
        serverName = bundle.getString("serverNameKey");
        rlScan.setClickable(false);
        rlText.setClickable(false);
        // Both options stay disabled until the watcher sees a nickname of 2 to 8 characters.
        setInputValid(false);
        etNickName.addTextChangedListener(watcher);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("serverNameKey", serverName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // firstRequest is set only on binding, so the nickname list is reloaded on resume just
        // while the prefetched code is still awaited.
        if (firstRequest) {
            refreshNickNames();
        }
    }

    @Override
    public String getCenterText() {
        return getString(R.string.invite_new_user);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @OnClick({R.id.rlScan, R.id.rlText})
    public void onClick(View view) {
        // Dropping JOINING lets setCount below start a new request even if an earlier one has not
        // answered.
        if (requestState == STATE_JOINING) {
            requestState = STATE_IDLE;
        }
        switch (view.getId()) {
            // 二维码方式
            case R.id.rlScan:
                nickName = etNickName.getText().toString();
                if (!validate())
                    return;
                // With no cached code a fetch starts and the flow continues in dispatch; with a
                // cached code the invitation is generated at once.
                if (TextUtils.isEmpty(inviteCode))
                    setCount(0);
                else {
                    inviteType = 0;
                    submitNickName(null);
                }

                break;
            // 文字方式
            case R.id.rlText:
                nickName = etNickName.getText().toString();
                if (!validate())
                    return;
                if (TextUtils.isEmpty(inviteCode))
                    setCount(1);
                else {
                    inviteType = 1;
                    submitNickName(null);
                }
                break;
            default:
        }

    }

    private boolean validate() {
        // A failed character check selects the whole text for retyping; a null nickname list skips
        // the duplicate check.
        if (!TextValidator.isLowerAlphanumericChinese(nickName)) {
            showToast(R.string.nick_name_hint);
            etNickName.setSelection(0, etNickName.getText().toString().length());
            etNickName.requestFocus();
            return false;
        }
        if (modelServerList != null) {
            String str = etNickName.getText().toString();
            if (modelServerList.contains(str)) {
                showToast(R.string.input_nickname_exists);
                return false;
            }
        }
        return true;
    }

    @Override
    public void dispatch(Message message) {
        switch (message.what) {
            // Reply to a code request. arg1 1 carries the code in obj, and arg1 2 asks whether to
            // retry with dialog 3003.
            case 2782:
                if (requestState == STATE_JOIN_CANCELED)
                    return;
                requestState = STATE_IDLE;
                dismissLoadingDialog(2730);
                int arg1 = message.arg1;
                if (arg1 == 1)
                    submitNickName(message.obj.toString());
                else if (arg1 == 2)
                    showConfirmDialog(3003, R.string.get_register_code_fail, R.string.get_register_code_fail_hint);
                break;
            case 2783:
                // Closes the dialog opened in generateCode before leaving for the display page.
                dismissLoadingDialog(2731);
                openInvitePage(message.obj.toString());
                break;
            default:
                super.dispatch(message);
                break;
        }
    }

    @Override
    public void onConfirmResult(int which, boolean isYes) {
        super.onConfirmResult(which, isYes);
        // Yes fetches again for the same form, and no drops any cached code.
        if (which == 3003) {
            if (isYes)
                setCount(inviteType);
            else
                inviteCode = null;
        }
    }

    private synchronized void setCount(int type) {
        // A second fetch while one is pending, such as a double tap, is ignored.
        if (requestState == STATE_JOINING)
            return;
        inviteType = type;
        showLoadingDialog(2730, R.string.get_register_ing);
        startLoading();
    }

    private synchronized void submitNickName(String s) {
        // Taps that have a cached code pass null, which falls back to inviteCode.
        if (TextUtils.isEmpty(s))
            s = inviteCode;
        generateCode(nickName, s);
    }

    private void openInvitePage(String code) {
        Intent intent;
        if (inviteType == 0) {
            intent = new Intent(this, DisplayQRInvitationActivity.class);
        } else {
            intent = new Intent(this, DisplayTextInvitationActivity.class);
        }
        intent.putExtra("serverNameKey", serverName);
        intent.putExtra("inviterName", getService().getCurrentUser().getUserName());
        intent.putExtra("nickNameKey", nickName);
        intent.putExtra("codeContent", code);
        startActivityForResult(intent, 1);
        // Each code serves one invitation only.
        inviteCode = null;
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        // Marks the first reply for caching, loads the taken nicknames and prefetches a code.
        firstRequest = true;
        refreshNickNames();
        startLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the display page ends the flow; any other result resets the form and
        // prefetches a new code, as on binding.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK)
                finish();
            else {
                etNickName.setText("");
                etNickName.requestFocus();
                inviteCode = null;
                firstRequest = true;
                startLoading();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only a pending request needs cancelling, so that its late reply is ignored.
        if (requestState == STATE_JOINING) {
            cancelRequest();
            finish();
        } else {
            finish();
        }
    }

    private synchronized void cancelRequest() {
        inviteType = -1;
        requestState = STATE_JOIN_CANCELED;
        dismissLoadingDialog(2730);
        ((ServiceListPresenter) presenter).loadMore();
    }

    public void startLoading() {
        requestState = STATE_JOINING;
        ((ServiceListPresenter) presenter).refresh();
    }

    @Override
    public void showText(String text) {
        // The prefetched code is stored with no dialog. Later replies become message 2782, with
        // arg1 2 for empty text, and are handled in dispatch.
        if (firstRequest) {
            firstRequest = false;
            inviteCode = text;
            return;
        }
        Message message = getHandler().obtainMessage();
        message.what = 2782;
        if (TextUtils.isEmpty(text))
            message.arg1 = 2;
        else {
            message.arg1 = 1;
            message.obj = text;
        }
        message.sendToTarget();
    }

    public void generateCode(String nickName, String code) {
        showLoadingDialog(2731, R.string.loading_invitation_code);
        ((ServiceListPresenter) presenter).saveItem(nickName, code);
    }

    @Override
    public void showStatus(String text) {
        // dispatch opens the page from the handler, not from inside this callback.
        Message message = getHandler().obtainMessage();
        message.what = 2783;
        message.obj = text;
        message.sendToTarget();
    }

    public void refreshNickNames() {
        ((ServiceListPresenter) presenter).clearItems();
    }

    @Override
    public void showList(List<String> data) {
        modelServerList = data;
    }

    private void setInputValid(boolean b) {
        if (b) {
            ivScan.setImageResource(R.drawable.icon_scan_qr);
            ivText.setImageResource(R.drawable.icon_input_text_code);
            tvScan.setTextColor(this.getResources().getColor(R.color.text_content));
            tvText.setTextColor(this.getResources().getColor(R.color.text_content));
            rlScan.setClickable(true);
            rlText.setClickable(true);
        } else {
            ivScan.setImageResource(R.drawable.icon_scan_qr_grey);
            ivText.setImageResource(R.drawable.icon_input_text_code_grey);
            tvScan.setTextColor(this.getResources().getColor(R.color.text_hint));
            tvText.setTextColor(this.getResources().getColor(R.color.text_hint));
            rlScan.setClickable(false);
            rlText.setClickable(false);
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // For example "ab" and "abcdefgh" enable both options, while "a" or a nine-character
            // name disables them; the characters themselves are checked later by validate.
            boolean valid = editable.length() >= 2
                    && editable.length() <= 8;
            setInputValid(valid);
        }
    };
}
