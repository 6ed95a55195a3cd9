/*
 * Collects a phone number and a six-digit SMS code, then passes them on to the login/register
 * screen. Typing in either field or toggling the agreement box recomputes which buttons are
 * enabled. Pressing send starts a 60-second countdown, driven by countdownRunnable on the base
 * class handler, while a ConnectPresenter request runs through SyimApp.post. The countdown field
 * is shared by the ticker, the text watchers and the failure path, and a resend is allowed only
 * once it is back to 0. Values from the intent extras go forward unchanged to
 * LoginRegisterActivity on submit, and intentionType alone goes back to
 * ChooseWayToLoginRegisterActivity.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.app.SyimApp;
import com.example.bean.CodeInfo;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.ConnectPresenter;
import com.example.mvp.view.activity.contract.StubView;
import com.example.syim.R;

/**
 * 输入验证码
 */
public class VerificationCodeActivity extends BaseMvpActivity implements StubView {

    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.cbUserAgreement)
    CheckBox cbUserAgreement;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.btnSendMsm)
    Button btnSendMsm;

    /**
     * Stays -1 when the starting extras carry no "intentionType". It is forwarded both on submit
     * and when going back.
     */
    private int intentionType = -1;

    /**
     * Read from the "codeContent" extra. Its user's server URL and P9090 value are the connection
     * target when a code is requested, so sending reads through it without a null check.
     */
    private CodeInfo codeInfo;

    /** Seconds left before another code may be requested; 0 when idle. */
    private int countdown = 0;
    /**
     * Copied from the extras and passed through untouched to LoginRegisterActivity; nothing else
     * on this screen reads them.
     */
    private String inputName;
    private String inputPwd;

    /** Ticks the resend countdown once per second. */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick lowers the count first. With countdown set to 60 on send, the ticks show
            // 59, 58 and so on, and the 60th tick reaches 0 and stops reposting.
            VerificationCodeActivity.this.countdown--;
            String phone = VerificationCodeActivity.this.etPhone.getText().toString();
            // Send stays disabled while counting. It becomes enabled again on the final tick only
            // if the phone field holds exactly 11 characters.
            VerificationCodeActivity.this.btnSendMsm.setEnabled(VerificationCodeActivity.this.isTimerFinished() && !TextUtils.isEmpty(phone) && phone.length() == 11);
            if (VerificationCodeActivity.this.countdown != 0) {
                VerificationCodeActivity.this.btnSendMsm.setText(VerificationCodeActivity.this.getString(R.string.verification_code_dao_ji_shi, new Object[]{Integer.valueOf(VerificationCodeActivity.this.countdown)}));
                VerificationCodeActivity.this.getHandler().postDelayed(this, 1000);
                return;
            }
            VerificationCodeActivity.this.btnSendMsm.setText(VerificationCodeActivity.this.getString(R.string.get_verification_code));
            // Clears any pending tick so that no leftover post can run the count below 0.
            VerificationCodeActivity.this.getHandler().removeCallbacks(VerificationCodeActivity.this.countdownRunnable);
        }
    };

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public int getLeftStyle() {
        return 1;
    }

    /**
     * Returns a new ConnectPresenter, the type the send click casts the presenter field to.
     */
    @Override
    protected BasePresenter initTitleBar() {
        return createPresenter();
    }

    @Override
    public boolean isBindService() {
        return true;
    }

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification_code;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only the starting intent extras feed restoreState; the saved-instance bundle passed to
        // onCreate is not read here.
        Bundle extras = getIntent().getExtras();
        this.etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Send needs an 11-character phone and an idle timer. For example, typing the 11th
                // digit during a countdown still leaves it disabled.
                VerificationCodeActivity.this.btnSendMsm.setEnabled(VerificationCodeActivity.this.isTimerFinished() && !TextUtils.isEmpty(editable) && editable.length() == 11);
                String code = VerificationCodeActivity.this.etCode.getText().toString();
                // Submit needs three things together: agreement checked, an 11-character phone and
                // a 6-character code. The same rule is repeated in the code watcher and the
                // checkbox listener, so whichever input changes last decides.
                VerificationCodeActivity.this.btnSubmit.setEnabled(VerificationCodeActivity.this.cbUserAgreement.isChecked() && !TextUtils.isEmpty(editable) && editable.length() == 11 && code.length() == 6);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        this.etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String phone = VerificationCodeActivity.this.etPhone.getText().toString();
                // A 5-character code keeps submit disabled even with a valid phone and the
                // agreement checked.
                VerificationCodeActivity.this.btnSubmit.setEnabled(VerificationCodeActivity.this.cbUserAgreement.isChecked() && !TextUtils.isEmpty(editable) && phone.length() == 11 && editable.length() == 6);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        this.cbUserAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                String phone = VerificationCodeActivity.this.etPhone.getText().toString();
                String code = VerificationCodeActivity.this.etCode.getText().toString();
                // Unchecking always disables submit. Checking enables it only when both fields
                // already meet the length rules.
                VerificationCodeActivity.this.btnSubmit.setEnabled(isChecked && !TextUtils.isEmpty(code) && phone.length() == 11 && code.length() == 6);
            }
        });
        // Runs after the listeners are attached, so filling the fields from extras fires the
        // watchers and sets the initial button states.
        restoreState(extras);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Uses the same key names as the intent extras this screen receives and sends on.
        bundle.putInt("intentionType", this.intentionType);
        bundle.putParcelable("codeContent", this.codeInfo);
        bundle.putString("inputName", this.inputName);
        bundle.putString("inputPwd", this.inputPwd);
    }

    private void restoreState(Bundle bundle) {
        String phone;
        // Missing keys fall back to -1 or null. Phone and authCode are written into the fields
        // only when non-empty, which leaves the empty-field button states as they are.
        this.intentionType = bundle.containsKey("intentionType") ? bundle.getInt("intentionType") : -1;
        this.codeInfo = (CodeInfo) bundle.getParcelable("codeContent");
        this.inputName = bundle.containsKey("inputName") ? bundle.getString("inputName") : null;
        this.inputPwd = bundle.containsKey("inputPwd") ? bundle.getString("inputPwd") : null;
        String authCode = null;
        if (bundle.containsKey("phone")) {
            phone = bundle.getString("phone");
        } else {
            phone = null;
        }
        if (bundle.containsKey("authCode")) {
            authCode = bundle.getString("authCode");
        }
        if (!TextUtils.isEmpty(phone)) {
            this.etPhone.setText(phone);
        }
        if (!TextUtils.isEmpty(authCode)) {
            this.etCode.setText(authCode);
        }
    }

    protected ConnectPresenter createPresenter() {
        return new ConnectPresenter();
    }

    @Override
    public String getCenterText() {
        return getString(R.string.sms_verification);
    }

    @Override
    public void onTitleBackClick() {
        super.onTitleBackClick();
        // Both the title-bar back and the system back go to the choose-way screen rather than to
        // the previous activity.
        backToChooseWay();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finish is replaced by backToChooseWay,
        // which finishes after starting the choose-way screen.
        backToChooseWay();
    }

    private void backToChooseWay() {
        Intent intent = new Intent(this, ChooseWayToLoginRegisterActivity.class);
        intent.putExtra("intentionType", this.intentionType);
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.tvUserAgreement, R.id.btnSubmit, R.id.btnSendMsm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSendMsm:
                // Moves focus to the code field so the user can type the code as soon as it is
                // requested.
                this.etCode.requestFocus();
                final String phone = this.etPhone.getText().toString();
                // The button is disabled and countdown set to 60 before the request, which blocks
                // repeated sends; the first tick is posted one second later.
                this.btnSendMsm.setEnabled(false);
                this.countdown = 60;
                getHandler().postDelayed(this.countdownRunnable, 1000);
                // The connect attempt gets the phone captured at click time. Its boolean result is
                // carried back with runOnUiThread because it updates views.
                SyimApp.post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean tryConnect = ((ConnectPresenter) VerificationCodeActivity.this.presenter).tryConnect(VerificationCodeActivity.this.codeInfo.getUser().getServerInfo().getServerUrl(), VerificationCodeActivity.this.codeInfo.getUser().getServerInfo().getP9090(), phone);
                        VerificationCodeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VerificationCodeActivity.this.showToast("获取验证码" + (tryConnect ? "成功" : "失败"));
                                // On failure the countdown is cancelled and zeroed at once, so
                                // send can be pressed again immediately if the phone still has 11
                                // characters.
                                if (!tryConnect) {
                                    VerificationCodeActivity.this.getHandler().removeCallbacks(VerificationCodeActivity.this.countdownRunnable);
                                    VerificationCodeActivity.this.countdown = 0;
                                    String phone = VerificationCodeActivity.this.etPhone.getText().toString();
                                    VerificationCodeActivity.this.btnSendMsm.setEnabled(VerificationCodeActivity.this.isTimerFinished() && !TextUtils.isEmpty(phone) && phone.length() == 11);
                                    VerificationCodeActivity.this.btnSendMsm.setText(VerificationCodeActivity.this.getString(R.string.get_verification_code));
                                }
                            }
                        });
                    }
                });
                return;
            case R.id.btnSubmit:
                // All carried values, plus the typed phone and code, go forward. This screen
                // finishes, so going back from the next screen does not return here.
                Intent intent = new Intent(this, LoginRegisterActivity.class);
                intent.putExtra("codeContent", this.codeInfo);
                intent.putExtra("intentionType", this.intentionType);
                intent.putExtra("phone", this.etPhone.getText().toString());
                intent.putExtra("authCode", this.etCode.getText().toString());
                intent.putExtra("inputName", this.inputName);
                intent.putExtra("inputPwd", this.inputPwd);
                startActivity(intent);
                finish();
                return;
            case R.id.tvUserAgreement:
                startActivity(new Intent(this, AgreementActivity.class));
                return;
            default:
                return;
        }
    }

    /**
     * True when no countdown is running; every send-button update checks this gate.
     */
    private synchronized boolean isTimerFinished() {
        return this.countdown == 0;
    }
}
