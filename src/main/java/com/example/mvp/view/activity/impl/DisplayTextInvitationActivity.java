/*
 * Shows a text invitation code with the user's nickname, both read from the launching intent, and
 * lets the user copy the code or send it by SMS. The base MVP activity gets its layout, title bar
 * and presenter through the overridden hooks. The right title button finishes with RESULT_OK. The
 * back icon and the Back key both go through refresh and finish with RESULT_CANCELED, so the
 * caller can tell the two exits apart.
 */
package com.example.mvp.view.activity.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.mvp.presenter2.EmptyModelPresenterTwo;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.view.activity.contract.HolderView;
import com.example.syim.R;

public class DisplayTextInvitationActivity extends BaseMvpActivity implements HolderView {
    @BindView(R.id.tvNickName)
    TextView tvNickName;

    @BindView(R.id.tvCodeContent)
    TextView tvCodeContent;

    @BindView(R.id.btnCopy)
    Button btnCopy;

    @BindView(R.id.btnSend)
    Button btnSend;

    private String nickName;

    private String codeContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_display_text_invitation;
    }

    @Override
    protected BasePresenter initTitleBar() {
        return checkLock();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the intent is read, since it is still delivered after recreation. Its extras are
        // expected to contain nickNameKey and codeContent.
        Bundle bundle = getIntent().getExtras();
        nickName = bundle.getString("nickNameKey");
        codeContent = bundle.getString("codeContent");

        tvNickName.setText(nickName);
        tvCodeContent.setText(codeContent);
    }

    protected EmptyModelPresenterTwo checkLock() {
        return new EmptyModelPresenterTwo();
    }

    @Override
    public String getCenterText() {
        return getString(R.string.text_invitation);
    }

    @Override
    public int getLeftStyle() {
        return 1;
    }


    @Override
    public String getRightText() {
        return getString(R.string.accomplish);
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
    public void onTitleBackClick() {
        refresh();
    }


    @Override
    public void onTitleRightClick() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Shared cancel path for the back icon and the Back key.
     */
    private void refresh() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public int getBackIconRes() {
        return R.drawable.icon_title_back;
    }

    @Override
    public void onBackPressed() {
        refresh();
    }

    /**
     * The deprecation warning comes from the pre-Honeycomb text clipboard class used below.
     */
    @SuppressWarnings("deprecation")
    @OnClick({R.id.btnCopy, R.id.btnSend})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCopy: {
                ClipboardManager clipboardManager;
                // Picks the clipboard class by API level: the text-package manager before
                // Honeycomb, the content-package one afterwards. Both put codeContent on the
                // clipboard as plain text.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(codeContent);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(codeContent);
                }
                showToast(R.string.copy_succeed);
            }

            break;
            case R.id.btnSend: {
                // smsto: with no number opens an SMS composer prefilled with the code through
                // sms_body, leaving the recipient to the user.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", codeContent);
                startActivity(intent);
            }

            break;
        }
    }
}
