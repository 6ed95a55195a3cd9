/*
 * Shows one account's avatar, nickname, account name and server name, and lets the user change
 * them. The account arrives as the "user" parcelable from the intent or from saved state. Once the
 * service binds, the presenter is asked to update it, and the answer comes back through
 * setSwitchStates and then showUserInfo. An avatar change runs from the action dialog to the
 * camera or gallery, then to a crop activity, then to a compressed temp.jpg, and finally to an
 * upload. Presenter callbacks only pack their results into handler messages, and the UI is changed
 * later in dispatch. Integer request codes pair each dialog or started activity with the branch
 * that handles its result.
 */
package com.example.mvp.view.activity.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.bean.User;
import com.example.manager.PasswordLockout;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.UserFilePresenter2;
import com.example.mvp.view.activity.contract.SettingsView;
import com.example.syim.R;
import com.example.util.ImageUtils;
import com.example.util.TimeUtil;
import com.example.cache.AvatarCache;
import com.example.view.dialog.ActionDialog;
import com.example.view.dialog.CustomDialog.InputDialogBuilder.InputResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AccountInfoActivity extends BaseMvpActivity implements SettingsView {
    private final String TAG = AccountInfoActivity.class.getSimpleName();

    /**
     * Filled in by AccountInfoActivity_ViewBinding, and set back to null by its unbind, as are the
     * other bound fields below.
     */
    @BindView(R.id.rivAvatar)
    ImageView rivAvatar;

    @BindView(R.id.tvNickName)
    TextView tvNickName;
    @BindView(R.id.tvAccount)
    TextView tvAccount;
    @BindView(R.id.rlServer)
    RelativeLayout rlServer;
    @BindView(R.id.tvServerName)
    TextView tvServerName;
    @BindView(R.id.ivServerFlag)
    ImageView ivServerFlag;
    @BindView(R.id.rlClearServer)
    RelativeLayout rlClearServer;
    /**
     * The account being shown. The nickname and server-name results change it in place, and
     * onSaveInstanceState writes it back so those changes survive recreation.
     */
    private User user;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    protected BasePresenter initTitleBar() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent extras, so a recreated activity keeps edits made since
        // launch. Either source must hold a "user" parcelable, as AccountManagerActivity supplies.
        Bundle args = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        user = args.getParcelable("user");
        // Restores the camera target path, so a capture result that arrives after recreation can
        // still find the photo.
        if (args.containsKey("fileAvatar")) {
            avatarFile = new File(args.getString("fileAvatar"));
        }
        // If the cache has no bitmap for this file name, the default avatar drawable is shown
        // instead.
        Bitmap bitmap = AvatarCache.getInstance().getAvatar(user.getAvatarFileName(), false);
        if (bitmap == null)
            rivAvatar.setImageResource(R.drawable.avatar_def);
        else
            rivAvatar.setImageBitmap(bitmap);

        showUserInfo();
    }

    /**
     * Called from onCreate and again after the main-server check in dispatch case 213. For a
     * non-main server the row is disabled, and the flag and clear-server row are hidden. The
     * server name is then re-anchored to the parent's right edge, because the flag it was placed
     * LEFT_OF is gone.
     */
    private void showUserInfo() {
        tvNickName.setText(user.getNickName());
        tvAccount.setText(user.getUserName());
        tvServerName.setText(user.getServerInfo().getServerName());
        if (user.isMainServer()) {
            rlServer.setEnabled(true);
            rlClearServer.setVisibility(View.VISIBLE);
        } else {
            rlServer.setEnabled(false);
            ivServerFlag.setVisibility(View.GONE);
            rlClearServer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvServerName.getLayoutParams();
            params.removeRule(RelativeLayout.LEFT_OF);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvServerName.setLayoutParams(params);
        }
    }

    /**
     * Stores the account and the camera file path under the same keys that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("user", user);
        if (avatarFile != null)
            outState.putString("fileAvatar", avatarFile.getAbsolutePath());
    }

    /**
     * Loading dialog 199 stays up until dispatch case 213, which fires when the presenter answers
     * through setSwitchStates.
     */
    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        showLoadingDialog(199, R.string.loading);
        ((UserFilePresenter2) presenter).updateUser(user);
    }

    /**
     * Names the output file by the current time, then asks the camera app to write the full photo
     * there under request code 163. avatarFile must be set before launching, because the 163
     * branch reads it. The lockout session is marked active while the camera is in front, and that
     * branch clears it.
     */
    @NeedsPermission
    void checkLock() {
        File dir = ImageUtils.getCameraDir();
        avatarFile = new File(dir, TimeUtil.now().getTime() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile));
        startActivityForResult(intent, 163);
        PasswordLockout.getInstance().setSessionActive(true);
    }

    /**
     * Keeps the pending request so that onConfirmResult, on confirm dialog 197, can proceed with
     * it or cancel it.
     */
    @OnShowRationale
    void addLifecycleListener(PermissionRequest request) {
        permissionRequest = request;
        showConfirmDialog(197, R.string.permission_hint, R.string.none_camera_permission);
    }

    /**
     * Shown when the camera permission is refused, so no photo can be taken.
     */
    @OnPermissionDenied
    void refresh() {
        showMessageDialog(R.string.permission_hint,
                R.string.camera_permission_denied_connt_photograph);
    }

    @OnNeverAskAgain
    void onCameraPermissionNeverAskAgain() {
        showMessageDialog(R.string.permission_hint, R.string.not_camera__permission_low_m);
    }

    /**
     * The camera permission request started from the avatar dialog reports back here, and its code
     * and grant results are passed on to CameraPermissionHelper.
     */
    @Override//第一个参数可做类型区分，当有多个权限时可用来区分
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionHelper.onCameraPermissionResult(this, requestCode, grantResults);
    }

    /**
     * The other methods cast presenter to UserFilePresenter2, so this must keep returning that
     * type.
     */
    protected UserFilePresenter2 newPresenter() {
        return new UserFilePresenter2();
    }

    @Override
    public String getCenterText() {
        return getString(R.string.account_info);
    }

    /**
     * Each case either opens a dialog whose code is resolved in onConfirmResult or
     * onProgressResult, or starts ServerNameActivity with a code resolved in onActivityResult.
     */
    @OnClick({R.id.rlAvatar, R.id.rlNickName, R.id.rlMyQrCode, R.id.rlChangePassword,
            R.id.btnDeleteAccount, R.id.rlClearServer, R.id.rlServer})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlAvatar:
                ActionDialog.ActionBuilder builder = new ActionDialog.ActionBuilder(this);
                LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
                // The keys come back as item in dialogItemClickListener. LinkedHashMap keeps the
                // camera entry listed first.
                actions.put(163, getString(R.string.photographed));//打开相机
                actions.put(164, getString(R.string.album));//手机相册
                builder.setListener(dialogItemClickListener)
                        .setWidthRatio(0.5f)
                        .setActions(actions);
                Dialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.rlNickName:
                Intent intent1 = new Intent(getBaseActivity(), ServerNameActivity.class);
                intent1.putExtra("user", user);
                // changeType 2 together with request code 1 matches the nickname branch of
                // onActivityResult, which reads "updatedText".
                intent1.putExtra("changeType", 2);
                startActivityForResult(intent1, 1);
                break;
            case R.id.rlServer:
                Intent intent2 = new Intent(this, ServerNameActivity.class);
                intent2.putExtra("user", user);
                // changeType 1 with request code 2 matches the server-name branch, and preShow
                // carries the current name.
                intent2.putExtra("changeType", 1);
                intent2.putExtra("preShow", user.getServerInfo().getServerName());
                startActivityForResult(intent2, 2);
                break;
            case R.id.rlChangePassword:
                // Dialog 221 returns through onProgressResult to verifyPassword.
                showPasswordDialog(R.string.verify_current_password, R.string.verify_current_password_hint);//核实当前账户密码
                break;
            case R.id.btnDeleteAccount:
                showConfirmDialog(180, R.string.delete_account, R.string.delete_account_hint);//删除账户
                break;
            case R.id.rlClearServer:
                showConfirmDialog(179, R.string.clear_server, R.string.clear_server_hint);//清空服务器
                break;
        }
    }

    /**
     * The file the camera writes to. It is set in checkLock and kept across recreation via the
     * "fileAvatar" key.
     */
    private File avatarFile;
    /**
     * The cropped image decoded from temp.jpg. It is shown only when dispatch case 165 reports
     * that the upload succeeded.
     */
    private Bitmap avatarBitmap;

    /**
     * Codes 1 and 2 come from ServerNameActivity, and 163, 164 and 168 from the camera, gallery
     * and crop activities. The -1 used below equals Activity.RESULT_OK. Each image branch turns
     * the lockout session off again, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String newName = data.getStringExtra("updatedText");
                user.setNickName(newName);
                tvNickName.setText(newName);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String newName = data.getStringExtra("updatedText");
                user.getServerInfo().setServerName(newName);
                tvServerName.setText(newName);
            }
        } else if (requestCode == 163) {//拍照返回
            PasswordLockout.getInstance().setSessionActive(false);
            if (resultCode == -1) {
                // Nothing is cropped if the capture target was lost.
                if (avatarFile == null) {
                    return;
                }
                Uri uri = Uri.parse("file://" + avatarFile.getAbsolutePath());
                cropImage(uri);// 裁剪图片
            }
        } else if (requestCode == 164) {//相册返回
            PasswordLockout.getInstance().setSessionActive(false);
            if (resultCode == -1) {
                // The gallery returns the chosen image's URI. If it is null, cropImage does
                // nothing.
                Uri uri = data.getData();
                cropImage(uri);// 裁剪图片
            }
        } else if (requestCode == 168) {
            PasswordLockout.getInstance().setSessionActive(false);
            if (resultCode == -1) {
                // Because cropImage asks for return-data, the 200x200 result comes back as a
                // bitmap in the "data" extra.
                Bitmap bmp = data.getParcelableExtra("data");// 获取裁剪后的数据并保存为data
                File pictureDir = ImageUtils.getCompressDir();
                // The same temp.jpg is reused and overwritten on each avatar change.
                File mmahead = new File(pictureDir, "temp.jpg");
                try {
                    if (!mmahead.exists()) {
                        mmahead.createNewFile();
                    }
                    // The finally block closes the stream even if compression throws, and the
                    // throw then reaches the catch below.
                    FileOutputStream out = new FileOutputStream(mmahead);
                    try {
                        ImageUtils.compressBitmap(bmp, out);
                    } finally {
                        out.close();
                    }
                    Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    media.setData(Uri.fromFile(mmahead));
                    sendBroadcast(media);//通知相故库，将保存的图片显示出来。
                    // Decoded from the saved file, so the image shown after upload matches the
                    // bytes that are uploaded.
                    avatarBitmap = BitmapFactory.decodeFile(mmahead.getAbsolutePath());//用图片的绝对路径将文件解析成Bitmap格式
                    // Message 167 carries the file path to dispatch, which starts the upload.
                    Message msg = getHandler().obtainMessage();
                    msg.what = 167;
                    msg.obj = mmahead.getAbsolutePath();
                    msg.sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = getHandler().obtainMessage();
                    msg.what = 166;
                    msg.obj = e.toString();
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * Set in the rationale callback and cleared once it is proceeded or cancelled, so a later
     * result of dialog 197 with no pending request does nothing.
     */
    private PermissionRequest permissionRequest;

    /**
     * Sends the image to any activity handling the crop action, asking for a 1:1 square scaled to
     * 200x200 and returned inline. The result arrives under code 168. A null URI starts nothing.
     */
    private void cropImage(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent();
            intent.setAction("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", true);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            PasswordLockout.getInstance().setSessionActive(true);
            startActivityForResult(intent, 168);
        }
    }

    /**
     * Handler codes 165, 166 and 211 to 213 are each posted by one presenter callback below, and
     * 167 by the crop result. In each case arg1 == 1 means success.
     */
    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case 167:
                uploadAvatar(new File(msg.obj.toString()));
                break;
            case 165:
                dismissLoadingDialog(198);
                if (msg.arg1 == 1) {
                    if (avatarBitmap != null) {
                        rivAvatar.setImageBitmap(avatarBitmap);
                    }
                } else {
                    showToast(R.string.update_failed);
                }
                break;
            case 166:
                getBaseActivity().showToast(R.string.failed_to_get_the_picture);
                break;
            case 211: {
                dismissLoadingDialog(195);
                if (msg.arg1 == 1) {
                    showMessageDialog(R.string.clear_server, R.string.clear_succeed);
                } else {
                    showMessageDialog(R.string.clear_server, R.string.clear_failed);
                }
            }
            break;
            // On success, message dialog 196 is shown, and its dismissal in
            // onMessageDialogDismissed refreshes the presenter and closes this screen.
            case 212://删除账户结果
                if (msg.arg1 == 1) {
                    showMessageDialog(196, R.string.delete_account, R.string.delete_account_succeed);
                } else {
                    showToast(R.string.delete_account_failed);
                }
                break;
            case 213:
                dismissLoadingDialog(199);
                // A failed check counts as not main. For example, arg1 = 0 with arg2 = 1 gives
                // false and also shows the toast.
                boolean mainServer = msg.arg1 == 1 && msg.arg2 == 1;
                user.setIsMainServer(mainServer);
                if (msg.arg1 != 1) {
                    showToast(R.string.check_admin_failed);
                }
                showUserInfo();
                break;
        }
    }

    /**
     * Loading dialog 198 is closed in dispatch case 165, once setSwitchOn reports the upload
     * result.
     */
    public void uploadAvatar(File file) {
        showLoadingDialog(198, R.string.updating);
        ((UserFilePresenter2) presenter).uploadFile(user, file);
    }

    @Override
    public void setSwitchOn(boolean b) {//上传头像结果
        // Turns the upload result into message 165 so the avatar and toast are handled in
        // dispatch.
        Message msg = getHandler().obtainMessage();
        msg.what = 165;
        msg.arg1 = b ? 1 : 0;
        msg.sendToTarget();
    }

    @Override
    public void onMessageDialogDismissed(int requestCode) {
        // Only 196, the dialog after a successful delete, leads to a refresh and finish.
        if (requestCode == 196) {
            ((UserFilePresenter2) presenter).refresh();
            finish();
        }
    }

    @Override
    public void onConfirmResult(int requestCode, boolean result) {
        // 179 and 180 were opened from onClick, and 197 from the permission rationale.
        if (requestCode == 179) {//清空服务器弹框结果
            if (result) {
                clearServer(user);
            }
        } else if (requestCode == 180) {//删除账户弹框结果
            if (result)
                ((UserFilePresenter2) presenter).removeUser(user);
        } else if (requestCode == 197) {//权限弹框结果
            if (null != permissionRequest) {
                if (result) {
                    permissionRequest.proceed();// Success

                } else {
                    permissionRequest.cancel();// Failed, denied continue.
                }
                permissionRequest = null;
            }
        }
    }

    @Override
    public void onProgressResult(int requestCode, InputResult result) {
        super.onProgressResult(requestCode, result);
        // 221 is the password dialog. If it is not confirmed, nothing happens.
        if (requestCode == 221) {
            if (result.confirmed)
                verifyPassword(result.text);
        }
    }

    /**
     * Loading dialog 195 stays until onClearServerResult posts message 211.
     */
    public void clearServer(User user) {//清空服务器-发请求
        getBaseActivity().showLoadingDialog(195, R.string.clear_server);
        ((UserFilePresenter2) presenter).addUser(user);
    }

    @Override
    public void onClearServerResult(boolean b) {//清空服务器-结果
        Message msg = getHandler().obtainMessage();
        msg.what = 211;
        msg.arg1 = b ? 1 : 0;
        msg.sendToTarget();
    }


    /**
     * Carries the delete-account result as message 212.
     */
    @Override
    public void setEnabled(boolean b) {//删除账户
        Message msg = getHandler().obtainMessage();
        msg.what = 212;
        msg.arg1 = b ? 1 : 0;
        msg.sendToTarget();
    }

    /**
     * Item 163 goes through the camera permission helper. Item 164 opens the external image picker
     * directly, whose result returns as code 164.
     */
    private ActionDialog.ActionListener dialogItemClickListener = new ActionDialog.ActionListener() {
        @Override
        public void onAction(int item, int selectorId, Bundle extra) {
            if (163 == item) {//请求相机权限，结果回调至onRequestPermissionsResult
                CameraPermissionHelper.requestCameraPermission(AccountInfoActivity.this);
            } else if (164 == item) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 164);
                PasswordLockout.getInstance().setSessionActive(true);
            }
        }
    };

    /**
     * arg1 says whether the check ran successfully and arg2 gives its answer. Dispatch case 213
     * combines them.
     */
    @Override
    public void setSwitchStates(boolean switchState1, boolean switchState2) {
        Message msg = getHandler().obtainMessage();
        msg.what = 213;
        msg.arg1 = switchState1 ? 1 : 0;
        msg.arg2 = switchState2 ? 1 : 0;
        msg.sendToTarget();
    }

    /**
     * Compares against the account's stored password. A mismatch reopens dialog 221 with the retry
     * title, and a match opens UpdateLoginPasswordActivity for this account.
     */
    public void verifyPassword( String password) {
        if (!password.equals(user.getPassword())) {
            showPasswordDialog(R.string.password_error_retry, R.string.verify_current_password_hint);
            return;
        }
        Intent intent = new Intent(this, UpdateLoginPasswordActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    private void showPasswordDialog(@StringRes int title, @StringRes int hint) {
        showProgressDialogNoCancel(221, title, hint);
    }

    /**
     * Every presenter result in this activity is posted through getHandler() to dispatch.
     */
    @Override
    protected boolean isHandlerEnabled() {
        return true;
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

    /**
     * Binding the service triggers onServiceBound, which runs the initial account update.
     */
    @Override
    public boolean isBindService() {
        return true;
    }
}
