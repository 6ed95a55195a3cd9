/*
 * Lets the user type or paste a string code and returns it to the calling activity as the "result"
 * extra with RESULT_OK, or RESULT_CANCELED on back. On creation it installs a watcher that enables
 * the commit button only while the field holds text. It then reads the clipboard and, if
 * QrCodeParser accepts that text as an available CodeInfo, fills the field with it; otherwise it
 * shows a toast.
 */
package com.example.mvp.view.activity.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.CodeParseException;
import com.example.bean.CodeInfo;
import com.example.log.AppLog;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.EmptyModelPresenterFour;
import com.example.mvp.view.activity.contract.WelcomeView;
import com.example.util.QrCodeParser;
import com.example.syim.R;

public class InputStringCodeActivity extends BaseMvpActivity implements WelcomeView {
    @BindView(R.id.etStringCode)
    EditText etStringCode;
    @BindView(R.id.btnCommit)
    Button btnCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_string_code;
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
    protected BasePresenter initTitleBar() {
        // The base class takes its presenter from this hook, and checkLock is protected so a
        // subclass can supply a different one.
        return checkLock();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The watcher has to be in place before setText below, so that pre-filling the field runs
        // afterTextChanged and enables the button.
        refresh();

        // Null when there is no clipboard service, no primary clip, or no text in the first item;
        // TextUtils.isEmpty skips parsing for null and "" alike.
        String patter = getClipboardText();

        // 从剪切板中解析数据
        if (!TextUtils.isEmpty(patter)) {
            try {
                CodeInfo qrCodeInfo = QrCodeParser.parseCode(patter);
                // The whole code is selected so that typing replaces it; a null result and one
                // that is not available() both lead to the toast.
                if (qrCodeInfo != null && qrCodeInfo.available()) {
                    etStringCode.setText(patter);
                    etStringCode.setSelection(0, patter.length());
                } else {
                    //参数合法性解析
                    showToast(getString(R.string.illegal_string_code, getString(com.galrivex.phsm.R.string.app_name)));
                }
            } catch (CodeParseException e) {
                // A parse failure only prints the stack trace, leaving the field empty and the
                // button disabled with no toast.
                e.printStackTrace();
            }

        }

    }

    protected EmptyModelPresenterFour checkLock() {
        return new EmptyModelPresenterFour();
    }

    @Override
    public String getCenterText() {
        return getString(R.string.string_code);
    }

    @OnClick(R.id.btnCommit)
    public void onClick() {
        // The text is returned as typed, with no trimming or parsing; manual input is never
        // checked by QrCodeParser.
        String stringCode = etStringCode.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("result", stringCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getCenterStyle() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // No intent is set here, so callers get no "result" extra on cancel.
        setResult(RESULT_CANCELED);
        finish();
    }

    public void refresh() {
        etStringCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, deleting the last character disables the button, and typing one
                // character enables it again.
                btnCommit.setEnabled(editable.length() == 0 ? false : true);
            }
        });
        btnCommit.setEnabled(false);
    }

    private String getClipboardText() {
        ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            AppLog.debug("cp", "clipboardManager==null");
            return null;
        }
        if (cm.hasPrimaryClip()) {
            ClipData clipData = cm.getPrimaryClip();
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence text = item.getText();
            if (text == null) {
                return null;
            }
            return text.toString();
        }
        return null;
    }
}
