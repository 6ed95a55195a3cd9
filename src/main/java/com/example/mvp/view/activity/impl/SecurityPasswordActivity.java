/*
 * Runs a six-digit numeric password keypad whose behaviour depends on the mode held in type. Mode
 * 0 takes a new password. Mode 1 asks for it again and stores it through PasswordLockout when both
 * entries match. Modes 2, 4 and 5 check the entry and return a result to the caller, and mode 3
 * checks the entry to unlock the app. Digit taps go from onClick to setCurrentPage, which appends
 * to inputPassword, redraws the six indicators through refresh and calls onPasswordComplete at the
 * sixth digit. A wrong or mismatched entry disables the keypad and posts a delayed message, and
 * dispatch handles it by clearing the entry and re-enabling input.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.manager.PasswordLockout;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.DiscoverPresenter;
import com.example.mvp.view.activity.contract.PlaceholderView;
import com.example.syim.R;
import com.example.util.VibratorHelper;

public class SecurityPasswordActivity extends BaseMvpActivity implements PlaceholderView {
	@BindView(R.id.au_tv_title)
	TextView auTvTitle;
	@BindView(R.id.au_tv_tishi)
	TextView auTvTishi;
	@BindView(R.id.au_refer_pwd)
	View auReferPwd;
	@BindView(R.id.au_iv_pwd3)
	ImageView auIvPwd3;
	@BindView(R.id.au_iv_pwd2)
	ImageView auIvPwd2;
	@BindView(R.id.au_iv_pwd1)
	ImageView auIvPwd1;
	@BindView(R.id.au_iv_pwd4)
	ImageView auIvPwd4;
	@BindView(R.id.au_iv_pwd5)
	ImageView auIvPwd5;
	@BindView(R.id.au_iv_pwd6)
	ImageView auIvPwd6;
	@BindView(R.id.au_refer_btn)
	View auReferBtn;
	@BindView(R.id.au_btn_5)
	Button auBtn5;
	@BindView(R.id.au_btn_4)
	Button auBtn4;
	@BindView(R.id.au_btn_6)
	Button auBtn6;
	@BindView(R.id.au_btn_2)
	Button auBtn2;
	@BindView(R.id.au_btn_1)
	Button auBtn1;
	@BindView(R.id.au_btn_3)
	Button auBtn3;
	@BindView(R.id.au_btn_8)
	Button auBtn8;
	@BindView(R.id.au_btn_7)
	Button auBtn7;
	@BindView(R.id.au_btn_9)
	Button auBtn9;
	@BindView(R.id.au_btn_0)
	Button auBtn0;
	@BindView(R.id.au_btn_delete)
	Button auBtnDelete;
	@BindView(R.id.au_btn_back)
	Button auBtnBack;
	/**
	 * Indicator images in on-screen order; index i shows whether digit i+1 has been typed.
	 */
	private ImageView[] pwdImageViews;
	/**
	 * Keypad buttons that are disabled together while an error is shown; indexes 0 to 9 hold the
	 * matching digit keys, followed by back and delete.
	 */
	private Button[] numberButtons;
	/**
	 * Current mode, 0 to 5 as handled in setCount; it stays -1 when no bundle is available, and -1
	 * matches no case.
	 */
	private int type = -1;
	/**
	 * Digits typed in the current step; cleared whenever the step changes or after an error.
	 */
	private String inputPassword = "";
	/**
	 * firstPassword keeps the entry from step 0 while step 1 collects secondPassword for the
	 * comparison.
	 */
	private String firstPassword, secondPassword;
	/**
	 * Time of the last back press in mode 3, used to require a second press within three seconds.
	 */
	private long lastBackTime;

	@Override
	protected BasePresenter initTitleBar() {
		// Hands the presenter built by checkLock to the base activity.
		return checkLock();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored state takes priority over the launch extras, so a recreated screen uses the
		// type written by onSaveInstanceState.
		Bundle b = savedInstanceState;
		if (savedInstanceState == null) {
			b = getIntent().getExtras();
		}
		if (b != null) {
			// Bundle.getInt returns 0 when the key is absent, so a bundle without type starts in
			// the set-password mode.
			type = b.getInt("type");
		}
		// Both arrays must exist before setCount, because its refresh call reads pwdImageViews.
		pwdImageViews = new ImageView[] {auIvPwd1, auIvPwd2, auIvPwd3, auIvPwd4, auIvPwd5, auIvPwd6};
		numberButtons = new Button[] {auBtn0, auBtn1, auBtn2, auBtn3, auBtn4, auBtn5, auBtn6, auBtn7, auBtn8, auBtn9, auBtnBack, auBtnDelete};
		setCount(type);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Confirm mode is saved as 0 because firstPassword is not saved, so a recreated screen
		// restarts at choosing the password instead of confirming against an empty first entry.
		outState.putInt("type", type == 1 ? 0 : type);
	}

	/**
	 * Switches to the given mode and resets the title, hint and entry state for it. Case 1 copies
	 * the just-typed inputPassword into firstPassword, so it must be called only once the first
	 * six digits are complete.
	 */
	private void setCount(int count) {
		type = count;
		switch (count) {
			case 0:// 设置
				auTvTitle.setText(R.string.password_input_hint);
				auTvTishi.setVisibility(View.VISIBLE);
				auTvTishi.setText(R.string.password_input_six_number);
				firstPassword = "";
				inputPassword = "";
				secondPassword = "";
				refresh();
				break;
			case 1:// 确认
				auTvTitle.setText(R.string.verification_password);
				auTvTishi.setVisibility(View.VISIBLE);
				auTvTishi.setText(R.string.input_again);
				firstPassword = inputPassword;
				inputPassword = "";
				secondPassword = "";
				refresh();
				break;
			case 2:
				auTvTitle.setText(R.string.password);
				auTvTishi.setVisibility(View.VISIBLE);
				auTvTishi.setText(R.string.input_have_set_pwd);
				// Unlike modes 0 and 1, this clears the entry without calling refresh, so the
				// indicators keep their current state.
				inputPassword = "";
				break;
			case 3:// 自动锁屏击活解锁
				auTvTitle.setText(R.string.unlock);
				auTvTishi.setVisibility(View.VISIBLE);
				auTvTishi.setText(R.string.input_have_set_pwd);
				// The unlock screen has no back key on the keypad; leaving goes through the system
				// back press handled in onBackPressed.
				auBtnBack.setVisibility(View.GONE);
				auBtnDelete.setEnabled(false);
				PasswordLockout.getInstance().setAutoLoginEnabled(true);
				break;
			case 4:
			case 5:
				auTvTitle.setText(R.string.password);
				auTvTishi.setVisibility(View.VISIBLE);
				auTvTishi.setText(R.string.input_have_set_pwd);
				inputPassword = "";
				break;
			default:
				break;
		}
	}

	/**
	 * Syncs the delete button and indicators with the length of inputPassword: delete is enabled
	 * only when at least one digit is held, and the first length indicators are disabled to show
	 * filled slots. With three digits, indicators 0 to 2 are disabled and 3 to 5 enabled.
	 */
	private void refresh() {
		int length = inputPassword.length();
		// 小键盘删除是否可用
		if (length > 0) {
			auBtnDelete.setEnabled(true);
		} else {
			auBtnDelete.setEnabled(false);
		}
		// 密码的是否可用
		for (int i = 0; i < pwdImageViews.length && length <= pwdImageViews.length; i++) {
			// Updates happen only while length is at most six, because the loop condition also
			// checks the length; slot i counts as filled when i is below length.
			if (i < length) {
				pwdImageViews[i].setEnabled(false);
			} else {
				pwdImageViews[i].setEnabled(true);
			}
		}

	}

	/**
	 * Checks inputPassword against PasswordLockout. On success it vibrates briefly, sets the reset
	 * time to -1 and auto login to false, then either returns result -1 with the mode as result
	 * code (modes 2, 4 and 5) or just finishes (mode 3). On failure it vibrates long, marks every
	 * indicator as an error, locks the keypad and sends message 0 after 500 ms.
	 */
	private void verifyPassword() {
		if (PasswordLockout.getInstance().verifyPassword(inputPassword)) {
			unlockApp();
			PasswordLockout.getInstance().setLastResetTime(-1);
			PasswordLockout.getInstance().setAutoLoginEnabled(false);
			if (type == 2 || type == 4 || type == 5) {
				Intent data = new Intent();
				data.putExtra("result", -1);
				setResult(type, data);
				finish();
			} else if (type == 3) {//  自动锁屏击活解锁
				finish();
			}
		} else {
			lockApp();
			for (int i = 0; i < pwdImageViews.length; i++) {
				pwdImageViews[i].setBackgroundResource(R.drawable.au_border_shape_err);
			}
			setNumberButtonsEnabled(false);
			// The 500 ms delay keeps the error border visible before dispatch restores the normal
			// look.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getHandler().sendEmptyMessage(0);
				}
			}, 500);
		}
	}

	/**
	 * Handles a keypad code: 10 clears the whole entry rather than its last digit, 11 acts as
	 * back, and 0 to 9 append that digit. In mode 3, digits are refused with a dialog while
	 * PasswordLockout reports lock time remaining. Every path then calls refresh. Reaching six
	 * digits triggers onPasswordComplete; for example, tapping 6 after 12345 makes 123456 and
	 * completes the entry.
	 */
	private void setCurrentPage(int page) {
		if (page == 10) { // 删除按钮
			inputPassword = "";
		} else if (page == 11) { // 返回按钮
			onBackPressed();
		} else {
			if (type == 3) { // 自动锁屏击活解锁
				long remaining = PasswordLockout.getInstance().getLockRemainingSeconds();
				if (remaining > 0L) {
					showMessageDialog(getString(R.string.failed_count_out), getString(R.string.wait_second_try, remaining));
				} else {
					inputPassword = inputPassword + page;
				}
			} else {
				inputPassword = inputPassword + page;
			}
		}
		refresh();
		if (inputPassword.length() == 6) {
			onPasswordComplete();
		}
	}

	/**
	 * Acts on a full six-digit entry according to the mode: mode 0 moves on to confirmation, mode
	 * 1 compares both entries, and the verify modes hand over to verifyPassword.
	 */
	private void onPasswordComplete() {
		switch (type) {
			case 0://设置
				setCount(1);
				break;
			case 1://确认
				secondPassword = inputPassword;
				// On a mismatch, firstPassword is kept and the mode stays 1, so after the delayed
				// reset the user re-types only the confirmation.
				if (!TextUtils.isEmpty(firstPassword) && firstPassword.equals(secondPassword)) {
					PasswordLockout.getInstance().setPassword(firstPassword);
					Intent data = new Intent();
					data.putExtra("result", -1);
					setResult(type, data);
					finish();
				} else {
					lockApp();
					for (int q = 0; q < pwdImageViews.length; q++) {
						pwdImageViews[q].setBackgroundResource(R.drawable.au_border_shape_err);
					}
					setNumberButtonsEnabled(false);
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							getHandler().sendEmptyMessage(0);
						}
					}, 500);
				}
				break;
			case 2:
			case 4:
			case 5:
				verifyPassword();
				break;
			case 3:// 自动锁屏击活解锁
				verifyPassword();
				break;
			default:
				break;
		}
	}

	/**
	 * Enables or disables all twelve keypad buttons: the digits plus back and delete.
	 */
	private void setNumberButtonsEnabled(boolean enabled) {
		for (int i = 0; i < numberButtons.length; i++) {
			numberButtons[i].setEnabled(enabled);
		}
	}

	/**
	 * Resets the input after a wrong password.
	 *
	 * @param msg The message
	 */
	@Override
	public void dispatch(Message msg) {
		//清除上次输入内容
		inputPassword = "";
		//delete按钮enabled
		auBtnDelete.setEnabled(false);
		//pics
		for (int i = 0; i < pwdImageViews.length; i++) {
			// Image drawables are cleared and each background is switched from the error border
			// back to the normal selector.
			pwdImageViews[i].setImageDrawable(null);
			pwdImageViews[i].setBackgroundResource(R.drawable.selector_input_security_pwd_bg);
			pwdImageViews[i].setEnabled(true);
		}
		setNumberButtonsEnabled(true);
		// The base class receives every message after the reset, whatever its what value.
		super.dispatch(msg);
	}

	/**
	 * Called when the activity has detected the user's press of the back
	 * key.  The default implementation simply finishes the current activity,
	 * but you can override this to do whatever you want.
	 */
	@Override
	public void onBackPressed() {
		// Mode 0 and modes 2, 4 and 5 return result 0 with the mode as result code and finish.
		// Mode 1 goes back to choosing a password, and mode 3 needs two presses within 3000 ms.
		switch (type) {
			case 0: // begin
				Intent data = new Intent();
				data.putExtra("result", 0);
				setResult(type, data);
				finish();
				break;
			case 1:// 确认
				//回到输入待验证密码状态
				setCount(0);
				break;
			case 2:
			case 4:
			case 5:
				Intent data1 = new Intent();
				data1.putExtra("result", 0);
				setResult(type, data1);
				finish();
				break;
			case 3:// 自动锁屏击活解锁
				// In mode 3, a second press within three seconds sets the reset time to 0,
				// re-enables auto login and opens the home screen without finishing this activity;
				// a slower press only records its time. For example, presses at 10000 and 12500 ms
				// leave the app, while presses at 10000 and 14000 ms only restart the window.
				if (System.currentTimeMillis() - lastBackTime < 3 * 1000) {
					PasswordLockout.getInstance().setLastResetTime(0);
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_HOME);
					PasswordLockout.getInstance().setAutoLoginEnabled(true);
					startActivity(intent);
				} else {
					lastBackTime = System.currentTimeMillis();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Gives only a short vibration as success feedback.
	 */
	private void unlockApp() {
		VibratorHelper.getInstance().vibrateShort();
	}

	/**
	 * Gives only a long vibration as failure feedback.
	 */
	private void lockApp() {
		VibratorHelper.getInstance().vibrateLong();
	}

	/**
	 * Builds the presenter that initTitleBar hands over.
	 */
	protected DiscoverPresenter checkLock() {
		return new DiscoverPresenter();
	}

	/**
	 * Maps each key to a setCurrentPage code: digits to their own value, delete to 10 and back to
	 * 11.
	 */
	@OnClick({R.id.au_btn_5, R.id.au_btn_4, R.id.au_btn_6, R.id.au_btn_2, R.id.au_btn_1, R.id.au_btn_3, R.id.au_btn_8, R.id.au_btn_7, R.id.au_btn_9, R.id.au_btn_0,
			R.id.au_btn_back, R.id.au_btn_delete})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.au_btn_1:// 1
				setCurrentPage(1);
				break;
			case R.id.au_btn_2:// 2
				setCurrentPage(2);
				break;
			case R.id.au_btn_3:// 3
				setCurrentPage(3);
				break;
			case R.id.au_btn_4:// 4
				setCurrentPage(4);
				break;
			case R.id.au_btn_5:// 5
				setCurrentPage(5);
				break;
			case R.id.au_btn_6:// 6
				setCurrentPage(6);
				break;
			case R.id.au_btn_7:// 7
				setCurrentPage(7);
				break;
			case R.id.au_btn_8:// 8
				setCurrentPage(8);
				break;
			case R.id.au_btn_9:// 9
				setCurrentPage(9);
				break;
			case R.id.au_btn_0:// 0
				setCurrentPage(0);
				break;
			case R.id.au_btn_delete:// delete
				setCurrentPage(10);
				break;
			case R.id.au_btn_back:// 返回
				setCurrentPage(11);
				break;
		}
	}

	@Override
	protected boolean isHandlerEnabled() {
		return true;
	}

	@Override
	protected boolean shouldLock() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_security_password;
	}

}
