/*
 * Restores an account from a backup file chosen in the list or from a text code entered in
 * InputStringCodeActivity. Both paths end with a CodeInfo in pendingCode. A typed code is parsed
 * here; a chosen file goes to QrCodePresenter.uploadFile, and showCodeInfo accepts a CodeInfo from
 * the presenter and posts what 2. For a backup code the user must type a password equal to the
 * code's private key. A match opens LoginRegisterActivity with the code and finishes. The file
 * list is loaded on create and shown through showFiles and what 1.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.adapter.BackupListAdapter;
import com.example.bean.CodeInfo;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.QrCodePresenter;
import com.example.mvp.view.activity.contract.FileUploadView;
import com.example.util.QrCodeParser;
import com.example.syim.R;
import com.example.view.dialog.CustomDialog.InputDialogBuilder.InputResult;

import java.io.File;

/**
 * 账户恢复
 */

public class RestoreAccountActivity extends BaseMvpActivity implements FileUploadView {

    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.ivUnRemind)
    ImageView ivUnRemind;
    @BindView(R.id.listBackups)
    ListView listBackups;
    @BindView(R.id.tvEmptyList)
    TextView tvEmptyList;
    private BackupListAdapter backupAdapter;
    /**
     * Code waiting for its password; cleared on cancel or when it is not a backup code.
     */
    private CodeInfo pendingCode;
    /**
     * Counts answers to dialog 161 since the last reset, including a cancel; reset after the third
     * wrong answer or on cancel.
     */
    private int passwordAttempts;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            File file = (File) backupAdapter.getItem(position);
            restoreFromFile(file);
        }
    };

    @Override
    protected BasePresenter initTitleBar() {
        return createModel();
    }

    protected QrCodePresenter createModel() {
        return new QrCodePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvName.setText(getString(R.string.restore_by_text_code));
        ivUnRemind.setVisibility(View.GONE);
        // The list shows tvEmptyList whenever the adapter has no items.
        listBackups.setEmptyView(tvEmptyList);
        backupAdapter = new BackupListAdapter();
        listBackups.setAdapter(backupAdapter);
        listBackups.setOnItemClickListener(itemClickListener);
        refresh();
    }

    @OnClick({R.id.llTextCodeRestore})
    public void onClick() {
        Intent intent = new Intent(this, InputStringCodeActivity.class);
        // Request code 164 is matched in onActivityResult.
        startActivityForResult(intent, 164);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 164) {
            // Only an OK result whose extras contain "result" is parsed; a cancel or a missing key
            // is ignored.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                if (bundle.containsKey("result")) {
                    String qrcode = bundle.getString("result");
                    parseCode(qrcode);
                }
            }
        }
    }


    /**
     * 解析码内容
     */
    private void parseCode(String code) {
        // Empty or null input is ignored. A parse exception or an unavailable code shows the parse
        // error. A backup code is stored and the password is asked; any other action shows a
        // message and leaves pendingCode as it was.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        try {
            CodeInfo codeInfo = QrCodeParser.parseCode(code);
            if (codeInfo.available()) {
                if (codeInfo.getAction() == CodeInfo.ACTION_BACKUP) {
                    pendingCode = codeInfo;
                    showProgressDialog(161, R.string.warning, R.string.input_backup_password_message,
                            R.string.input_backup_password);
                } else {
                    showMessageDialog(R.string.recover_account, R.string.decode_not_backup_action_by_text_code);
                }
            } else {
                showParseError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showParseError();
        }
    }

    private void showParseError() {
        showMessageDialog(R.string.code_parse_failed, R.string.unknown_text_code);
    }

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_restore_account;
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
    public String getCenterText() {
        return getString(R.string.backup_list);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case 1:
                backupAdapter.notifyDataSetChanged();
                break;
            case 2:
                // Reached from showCodeInfo: no code shows a decode failure, a backup code asks
                // for the password, and any other action shows a message and drops the code.
                if (pendingCode == null) {
                    showMessageDialog(R.string.recover_account, R.string.decode_failed);
                    pendingCode = null;
                } else if (pendingCode.getAction() == CodeInfo.ACTION_BACKUP) {
                    showProgressDialog(161, R.string.warning, R.string.input_backup_password_message,
                            R.string.input_backup_password);
                } else {
                    showMessageDialog(R.string.recover_account, R.string.decode_not_backup_action);
                    pendingCode = null;
                }
                break;
            default:
                super.dispatch(msg);
                break;
        }
    }

    @Override
    public void onProgressResult(int requestCode, InputResult result) {
        super.onProgressResult(requestCode, result);
        if (requestCode == 161) {
            // Counted before checking, so cancelled answers also count until the cancel branch
            // resets the counter.
            passwordAttempts++;
            if (result.confirmed) {
                // 验证密码
                //进入注册登录环节
                if (TextUtils.isEmpty(result.text) || !result.text.equals(pendingCode.getPrivateKey())) {
                    if (passwordAttempts == 3) {
                        passwordAttempts = 0;
                        showMessageDialog(R.string.recover_account, R.string.password_error);
                    } else {
                        // The retry dialog reuses id 161, so its answer returns to this method.
                        showProgressDialogNoCancel(161,
                                R.string.password_error_retry, R.string.input_backup_pwd_hint);
                    }
                } else {
                    Intent intent = new Intent(this, LoginRegisterActivity.class);
                    // CodeInfo travels as an intent extra for LoginRegisterActivity.
                    intent.putExtra("codeContent", pendingCode);
                    startActivity(intent);
                    finish();
                }
            } else {
                pendingCode = null;
                passwordAttempts = 0;
            }
        }
    }

    public void refresh() {
        ((QrCodePresenter) presenter).loadFiles();
    }

    @Override
    public void showFiles(File[] files) {
        // The files go to the adapter directly; the redraw is posted as what 1 and done in
        // dispatch.
        backupAdapter.setBackupFiles(files);
        getHandler().sendEmptyMessage(1);
    }

    public void restoreFromFile(File file) {
        ((QrCodePresenter) presenter).uploadFile(file);
    }

    @Override
    public void showCodeInfo(CodeInfo codeInfo) {
        pendingCode = codeInfo;
        getHandler().sendEmptyMessage(2);
    }
}
