/*
 * Lets the user supply an account code by camera scan, by picking a QR image or by typing it, then
 * decides which screen comes next. Both scan options report back through onActivityResult under
 * qrScanRequestCode, and typed codes under inputCodeRequestCode. Each path passes the string to
 * handleScannedCode, which parses it, checks its version and routes it to a backup-password
 * prompt, VerificationCodeActivity or LoginRegisterActivity. intentionType, read from the launch
 * extras or saved state, decides which options, hint, title and right title button are shown.
 */
package com.example.mvp.view.activity.impl;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.app.AppConfig;
import com.example.bean.CodeInfo;
import com.example.config.ConfigManager;
import com.example.manager.VersionResolver;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.UpdateActivityWrapper;
import com.example.mvp.presenter2.EmptyModelPresenter;
import com.example.mvp.view.activity.contract.SimpleView;
import com.example.util.PortChecks;
import com.example.util.QrCodeParser;
import com.example.syim.R;
import com.example.view.dialog.CustomDialog.InputDialogBuilder.InputResult;
import com.common.CodeParseException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ChooseWayToLoginRegisterActivity extends UpdateActivityWrapper implements SimpleView {

    /**
     * Request codes that tell apart the results of this screen's dialogs and started activities.
     * qrScanRequestCode is also reused for the backup-password input dialog, so onProgressResult
     * and onActivityResult both filter on it.
     */
    private final int permissionRequestCode = 162;
    private final int qrScanRequestCode = 163;
    private final int inputCodeRequestCode = 164;

    @BindView(R.id.tvHint)
    TextView tvHint;

    @BindView(R.id.llScanCode)
    LinearLayout llScanCode;

    @BindView(R.id.llScanCodePhoto)
    LinearLayout llScanCodePhoto;

    @BindView(R.id.llTextCode)
    LinearLayout llTextCode;

    /**
     * Parsed backup code kept while the password dialog is open; onProgressResult checks the typed
     * text against its private key and forwards it on a match.
     */
    private CodeInfo pendingCodeInfo;

    /**
     * The whole launch bundle, kept only when it contains "fromExternal"; it is copied into the
     * intent for the next login or verification screen.
     */
    private Bundle externalExtras;

    /**
     * 相机权限说明弹窗确认后用于继续或取消权限申请
     */
    private PermissionRequest permissionRequest;

    /**
     * 用于区分不同的意图进入:如 直接启动入口、服务端重新绑定入口，添加好友服务器入口
     */
    private int intentionType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_way_to_login_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence over the launch intent, and both are read before
        // super.onCreate so intentionType is set before the base class's onCreate runs.
        loadArguments(savedInstanceState != null ? savedInstanceState : getIntent().getExtras());
        // The saved bundle replaces whatever loadArguments kept, and is null when none was saved.
        if(savedInstanceState != null) externalExtras = savedInstanceState.getBundle("externalExtras");

        super.onCreate(savedInstanceState);

        updateOptionVisibility();

        setShowLatestHint(false);

        // Only types 0 and 3 call refresh on creation.
        if(intentionType == 0) {
            refresh();
        } else if(intentionType == 3) {
            refresh();
        }
    }

    /**
     * Dividers separate visible rows. The text-code row is last and never gets one. For type 1 the
     * text-code row is hidden, so the photo row becomes last and loses its divider too.
     */
    private void setupOptions() {
        bindOption(llScanCode, R.drawable.icon_scan_qr_code, R.string.scan_way, true);

        boolean textCodeHidden = intentionType == 1;
        bindOption(llScanCodePhoto, R.drawable.icon_scan_by_photo, R.string.scan_by_photo, !textCodeHidden);
        bindOption(llTextCode, R.drawable.icon_text_code_way, R.string.text_code_way, false);
    }

    /**
     * Each option layout must contain ivAvatar, tvName and vDivider children; if findViewById
     * returns null for one of them, the next call on it throws a NullPointerException.
     */
    private void bindOption(View optionView, int iconRes, int titleRes, boolean showDivider) {
        ImageView ivAvatar = (ImageView) optionView.findViewById(R.id.ivAvatar);
        TextView tvName = (TextView) optionView.findViewById(R.id.tvName);

        ivAvatar.setImageResource(iconRes);
        tvName.setText(getString(titleRes));

        if (showDivider) {
            optionView.findViewById(R.id.vDivider).setVisibility(View.VISIBLE);
        } else {
            optionView.findViewById(R.id.vDivider).setVisibility(View.GONE);
        }
    }

    /**
     * A null bundle leaves intentionType and externalExtras as they were. A bundle without
     * "intentionType" resets the type to 0. externalExtras is replaced only when "fromExternal" is
     * present.
     */
    private void loadArguments(Bundle arguments) {
        if(arguments == null) {
            return;
        }

        if(!arguments.containsKey("intentionType")) {
            intentionType = 0;
        } else {
            intentionType = arguments.getInt("intentionType");
        }

        if(arguments.containsKey("fromExternal")) {
            externalExtras = arguments;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();

        // An intent without extras keeps the current intentionType, but the options are still
        // redrawn.
        if(bundle!=null) {

            loadArguments(bundle);
        }

        updateOptionVisibility();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly only when the service is bound and reports an empty user list; if the
        // service or its list is null, normal back handling applies.
        if(getService() != null && getService().getUserList() != null && getService().getUserList().isEmpty()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        ConfigManager.releaseInstance();
        super.onDestroy();
    }

    @Override
    protected boolean checkLock() {
        return false;
    }

    @Override
    protected BasePresenter initTitleBar() {
        return createPresenter();
    }

    protected EmptyModelPresenter createPresenter() {
        return new EmptyModelPresenter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written under the same keys that onCreate reads back, so the type and external extras
        // survive recreation.
        outState.putInt("intentionType", intentionType);
        outState.putBundle("externalExtras", externalExtras);
    }

    @Override
    protected void onServiceBound() {
        // Type 3 leaves this screen at once when the service is already logged in, passing the
        // type on to MainActivity.
        if(intentionType == 3) {
            if(getService().isLoggedIn()) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("intentionType", intentionType);
                startActivity(intent);

                finish();
            }
        } else if(intentionType == 1 && getService().getCurrentUser() != null) {
            // Replaces the hint set by updateOptionVisibility once the service shows an existing
            // current user.
            tvHint.setText(getString(R.string.exist_bind_new_server_hint));
        }
    }

    /**
     * Runs only once camera permission is held; the scan result comes back to onActivityResult
     * under qrScanRequestCode, the same as the photo option.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void startQrScan() {
        Intent intent = new Intent(this, QRScanActivity.class);
        startActivityForResult(intent, qrScanRequestCode);
    }

    @Override
    public void onConfirmResult(int requestCode, boolean ok) {
        super.onConfirmResult(requestCode, ok);

        // The rationale dialog's answer proceeds with or cancels the pending permission request
        // once, and the request is then dropped so it is not reused.
        if(requestCode == permissionRequestCode) {
            if(permissionRequest!=null) {
                if(ok) {
                    permissionRequest.proceed();
                } else {
                    permissionRequest.cancel();
                }

                permissionRequest = null;
            }
        } else if(requestCode == 165) {
            if (ok) {
                refresh();
            }
        }
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(PermissionRequest request) {
        permissionRequest = request;
        showConfirmDialog(permissionRequestCode, R.string.permission_hint,
                R.string.none_camera_permission);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraPermissionDenied() {
        showMessageDialog(R.string.permission_hint, R.string.camera_permission_denied);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraPermissionNeverAskAgain() {
        showMessageDialog(R.string.permission_hint, R.string.not_camera__permission_low_m);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to LoginWayPermissions, through which requestCameraPermission
        // was issued.
        LoginWayPermissions.handleCameraPermissionResult(this, requestCode, grantResults);
    }

    @OnClick({R.id.llScanCode, R.id.llTextCode, R.id.llScanCodePhoto})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llScanCode:
                // Only the camera path goes through the permission check; the photo path below
                // starts the scanner directly with chooseQrcodeOnly set.
                LoginWayPermissions.requestCameraPermission(this);
                break;
            case R.id.llScanCodePhoto: {
                Intent intent = new Intent(this, QRScanActivity.class);
                intent.putExtra("chooseQrcodeOnly", true);
                startActivityForResult(intent, qrScanRequestCode);
            }
            break;
            case R.id.llTextCode:
                startActivityForResult(new Intent(this, InputStringCodeActivity.class), inputCodeRequestCode);
                break;
        }
    }

    /**
     * A parse exception and a code that is not available both end in the same unknown-code dialog.
     * A code without a user gets a null version type and so falls through to the not-a-pro-code
     * message.
     */
    private void handleScannedCode(String code) {
        CodeInfo codeInfo;

        try {
            CodeInfo tmpCodeInfo = QrCodeParser.parseCode(code);
            if (tmpCodeInfo.available()) {
                codeInfo = tmpCodeInfo;

                VersionResolver.VersionType versionType = codeInfo.getUser() != null ? VersionResolver.getVersionType(codeInfo) : null;
                if (versionType == VersionResolver.VersionType.VERSION_SXT) {
                    // Example: a code with version 12, read by a client whose config versionCode
                    // is 10, asks for confirmation instead of continuing; equal versions continue.
                    if (codeInfo.getVersion() > AppConfig.getInstance().getConfig().getVersionCode()) {
                        showConfirmDialog(165, R.string.hint, R.string.sxt_client_too_low);
                    } else {
                        if (codeInfo.getAction() == CodeInfo.ACTION_BACKUP) {
                            // Backup codes need their password first, so the code waits in
                            // pendingCodeInfo and the answer arrives in onProgressResult.
                            pendingCodeInfo = codeInfo;
                            showProgressDialogNoCancel(qrScanRequestCode, R.string.input_backup_password,
                                    R.string.input_backup_pwd_hint);
                        } else if (!PortChecks.isSafeCodePort(codeInfo) && (codeInfo.getAction() == CodeInfo.ACTION_REGISTER_MAIN || codeInfo.getAction() == CodeInfo.ACTION_REGISTER_MEMBER)) {
                            // Registration codes whose port fails isSafeCodePort go to
                            // VerificationCodeActivity. Every other action, and registration on a
                            // passing port, goes to LoginRegisterActivity.
                            Intent intent = new Intent(this, VerificationCodeActivity.class);

                            // External extras are added first, so the codeContent and
                            // intentionType put afterwards override any keys of the same name.
                            if (externalExtras != null) {
                                intent.putExtras(externalExtras);
                            }

                            intent.putExtra("codeContent", codeInfo);
                            intent.putExtra("intentionType", intentionType);
                            startActivity(intent);

                            // Finishing removes this screen from the back stack, so going back
                            // from the next screen does not return here.
                            finish();
                        } else {
                            Intent intent = new Intent(this, LoginRegisterActivity.class);

                            if (externalExtras != null) {
                                intent.putExtras(externalExtras);
                            }

                            intent.putExtra("codeContent", codeInfo);
                            intent.putExtra("intentionType", intentionType);
                            startActivity(intent);

                            finish();
                        }
                    }
                } else {
                    showMessageDialog(com.galrivex.phsm.R.string.app_name, R.string.not_sxt_pro_code);
                }
            } else {
                showCodeParseError();
            }

        } catch (CodeParseException e) {
            e.printStackTrace();
            showCodeParseError();
        }
    }

    private void showCodeParseError() {
        showMessageDialog(R.string.code_parse_failed, R.string.unknown_code);
    }

    /**
     * Counts password answers for the current backup code; it is not saved with the instance
     * state.
     */
    private int passwordAttempts;

    @Override
    public void onProgressResult(int requestCode, InputResult result) {
        super.onProgressResult(requestCode, result);

        if (requestCode == qrScanRequestCode) {

            // Incremented on every answer, including a cancel, which then resets it to 0.
            passwordAttempts++;

            if (result.confirmed) {
                // An empty entry counts as wrong. Trace: two wrong answers give counts 1 and 2,
                // each with a retry prompt; the third wrong answer resets the count and shows a
                // final error without another prompt.
                if (TextUtils.isEmpty(result.text) || !result.text.equals(pendingCodeInfo.getPrivateKey())) {

                    if (passwordAttempts == 3) {
                        passwordAttempts = 0;
                        showMessageDialog(R.string.recover_account, R.string.password_error);
                    } else {
                        showProgressDialogNoCancel(qrScanRequestCode, R.string.password_error_retry, R.string.input_backup_pwd_hint);
                    }
                } else {
                    Intent intent = new Intent(this, LoginRegisterActivity.class);

                    if (externalExtras != null) {
                        intent.putExtras(externalExtras);
                    }

                    intent.putExtra("codeContent", pendingCodeInfo);
                    intent.putExtra("intentionType", intentionType);
                    startActivity(intent);
                    finish();
                }
            } else {
                // Cancelling drops the backup code and the attempt count.
                pendingCodeInfo = null;
                passwordAttempts = 0;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String code;

        // Camera and photo scans both report here. RESULT_OK carries the text under "result".
        // Result code 3 carries an errorCode extra that selects the message. Any other result
        // code, such as a cancel, is ignored.
        if (qrScanRequestCode == requestCode) {
            if (resultCode == RESULT_OK) {

                code = data.getExtras().getString("result");

                handleScannedCode(code);

            } else if (resultCode == 3) {

                int errorCode = data.getExtras().getInt("errorCode");

                if (errorCode == 1) {

                    showMessageDialog(R.string.qr_code_scan, R.string.decode_local_qr_code_error);

                } else if (errorCode == 2) {

                    showMessageDialog(R.string.qr_code_scan, R.string.get_file_error);

                } else if (errorCode == 3) {

                    showMessageDialog(R.string.permission_hint, R.string.not_camera__permission_low_m);

                } else {

                    showMessageDialog(R.string.qr_code_scan, R.string.unknown_error);
                }

            }
        } else if (requestCode == inputCodeRequestCode && resultCode == RESULT_OK) {
            // Typed codes are handled only when the input screen returned RESULT_OK, and then
            // follow the same path as scanned ones.
            code = data.getExtras().getString("result");

            handleScannedCode(code);
        }

    }

    /**
     * Also re-run from onNewIntent. A type outside 0 to 3 leaves the current visibilities and hint
     * as they are.
     */
    public void updateOptionVisibility() {
        setupOptions();

        if(intentionType == 0 || intentionType == 3) {
            llScanCode.setVisibility(View.VISIBLE);
            llTextCode.setVisibility(View.VISIBLE);
            tvHint.setText("");
            tvHint.setVisibility(View.GONE);
        } else if(intentionType == 1){
            llScanCode.setVisibility(View.VISIBLE);
            llTextCode.setVisibility(View.GONE);
            tvHint.setText(getString(R.string.scan_sxt_client_qr_code));
            tvHint.setVisibility(View.VISIBLE);
        } else if(intentionType == 2) {
            llScanCode.setVisibility(View.VISIBLE);
            llTextCode.setVisibility(View.VISIBLE);
            tvHint.setText(R.string.add_friend_server_hint);
            tvHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getRightStyle() {
        // Types 0 and 3 use style 0 for the right title button, which opens
        // RestoreAccountActivity; other types use the base style.
        if(intentionType == 0 || intentionType == 3) {
            return 0;
        } else {
            return super.getRightStyle();
        }
    }

    @Override
    public String getRightText() {
        return getString(R.string.back_up);
    }

    @Override
    public void onTitleRightClick() {
        startActivity(new Intent(this, RestoreAccountActivity.class));
    }

    @Override
    public void onTitleBackClick() {
        super.onTitleBackClick();
        finish();
    }

    @Override
    public String getCenterText() {
        // Type 3 and any unknown type show the app name, the same as type 0.
        if(intentionType == 0) {
            return getString(com.galrivex.phsm.R.string.app_name);
        } else if(intentionType == 1){
            return getString(R.string.binding_my_server);
        } else if(intentionType == 2) {
            return getString(R.string.add_friend_server);
        }

        return getString(com.galrivex.phsm.R.string.app_name);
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
    public int getBackIconRes() {
        return R.drawable.icon_title_back;
    }

    @Override
    public int getCenterStyle() {
        return 0;
    }

    @Override
    public boolean isBindService() {
        return true;
    }
}
