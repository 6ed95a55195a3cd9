/*
 * Shows one backup passed in through the launching intent: its name without extension, its time
 * and its full text. The user can copy that text to the clipboard or hand it to an SMS composer.
 * The base MVP activity inflates the layout from getLayoutId and takes its presenter from
 * initTitleBar. It builds the title bar from the ToolbarView getters. The right title button and
 * the Back key both just finish, without setting a result.
 */
package com.example.mvp.view.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.mvp.presenter2.NoModelPresenterTwo;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.view.activity.contract.ToolbarView;
import com.example.syim.R;

public class DisplayBackupInfoActivity extends BaseMvpActivity implements ToolbarView {
    /**
     * Full backup text, kept after onCreate so both click actions can reuse it.
     */
    private String backupContent;

    @BindView(R.id.tvBackupName)
    TextView tvBackupName;

    @BindView(R.id.tvBackTime)
    TextView tvBackTime;

    @BindView(R.id.tvContent)
    TextView tvContent;

    @OnClick({R.id.btnCopyTextCode, R.id.btnSendTextCode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCopyTextCode: {
                ClipboardManager clipboardManager;
                // Before Honeycomb only the text-package clipboard manager is used; later releases
                // use the content-package one, and both store backupContent as plain text.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(backupContent);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(backupContent);
                }
                showToast(R.string.copy_succeed);
            }

            break;
            case R.id.btnSendTextCode: {
                // An smsto: address with no number opens a messaging app with the body filled in
                // and the recipient left to the user.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", backupContent);
                startActivity(intent);
            }

            break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_display_backup_info;
    }

    @Override
    protected BasePresenter initTitleBar() {
        // Hands the base class a fresh NoModelPresenterTwo from checkLock.
        return checkLock();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent's extras are expected to carry backupName, backupTime and backupContent.
        Bundle bundle = getIntent().getExtras();
        String backupName = bundle.getString("backupName");
        String backupTime = bundle.getString("backupTime");
        backupContent = bundle.getString("backupContent");
        // Keeps the name up to its first dot, so "wallet.bak" is shown as "wallet"; the name is
        // expected to contain a dot.
        String name = backupName.substring(0, backupName.indexOf("."));
        tvBackupName.setText(getString(R.string.backup_name, name));
        tvBackTime.setText(backupTime);
        // ScrollingMovementMethod lets long backup text scroll inside the TextView itself.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        tvContent.setText(backupContent);

    }

    protected NoModelPresenterTwo checkLock() {
        return new NoModelPresenterTwo();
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
    public String getRightText() {
        return getString(R.string.accomplish);
    }

    @Override
    public String getCenterText() {
        return getString(R.string.backup_account);
    }


    @Override
    public void onTitleRightClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
