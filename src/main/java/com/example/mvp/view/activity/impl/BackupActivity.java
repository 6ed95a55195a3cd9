/*
 * Runs the backup as a chain of dialogs. The button opens the password input dialog. A confirmed,
 * non-empty password opens the loading dialog and starts SessionPresenter.loadSession. sendMessage
 * then closes the loading dialog and moves on to DisplayBackupInfoActivity. The two dialog ids
 * tell the callbacks which dialog is answering.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.SessionPresenter;
import com.example.mvp.view.activity.contract.MessageSendView;
import com.example.syim.R;
import com.example.view.dialog.CustomDialog.InputDialogBuilder.InputResult;

/**
 * 备份账号: asks for a backup password, writes the backup of all accounts through the presenter and
 * shows the result in DisplayBackupInfoActivity. The password is what RestoreAccountActivity checks.
 */
public class BackupActivity extends BaseMvpActivity implements MessageSendView {

    /**
     * Id of the password input dialog; onProgressResult acts only on results carrying it.
     */
    private static final int DIALOG_ID_PASSWORD = 171;

    /**
     * Id of the loading dialog, shown while the backup runs and dismissed in sendMessage.
     */
    private static final int DIALOG_ID_LOADING = 172;

    @Override
    protected BasePresenter initTitleBar() {
        // The presenter created here is the one onProgressResult casts back to SessionPresenter,
        // so the two must stay the same type.
        return new SessionPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btnBackup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialogNoCancel(DIALOG_ID_PASSWORD, R.string.input_backup_password, R.string.input_backup_pwd_hint);
            }
        });
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public int getLeftStyle() {
        return 1;
    }

    @Override
    public int getCenterStyle() {
        return 0;
    }

    @Override
    public String getCenterText() {
        return getString(R.string.backup_account);
    }

    @Override
    public void onProgressResult(int dialogId, InputResult result) {
        super.onProgressResult(dialogId, result);
        // Results from other dialogs, and cancelled input, end here without starting a backup.
        if (dialogId != DIALOG_ID_PASSWORD || !result.confirmed) {
            return;
        }
        // An empty password could never be entered again on restore, so ask again.
        if (TextUtils.isEmpty(result.text)) {
            showProgressDialogNoCancel(DIALOG_ID_PASSWORD, R.string.input_backup_password, R.string.input_backup_pwd_hint);
            return;
        }
        // The loading dialog goes up before loadSession starts, so it is already showing when
        // sendMessage dismisses it. The password is passed to loadSession exactly as typed.
        showLoadingDialog(DIALOG_ID_LOADING, getString(R.string.back_up), false);
        ((SessionPresenter) presenter).loadSession(result.text);
    }

    /**
     * Called from the worker thread once the backup file is written: name, time and content.
     */
    @Override
    public void sendMessage(final String backupName, final String backupTime, final String backupContent) {
        // Dismissing a dialog and starting an activity must happen on the UI thread, hence the
        // hop.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog(DIALOG_ID_LOADING);
                Intent intent = new Intent(BackupActivity.this, DisplayBackupInfoActivity.class);
                intent.putExtra("backupName", backupName);
                intent.putExtra("backupTime", backupTime);
                intent.putExtra("backupContent", backupContent);
                // The three values travel as string extras under these keys. finish then removes
                // the backup screen, so going back from the info screen does not return here.
                startActivity(intent);
                finish();
            }
        });
    }
}
