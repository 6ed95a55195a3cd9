/*
 * Shows the account's avatar, nickname and version and opens the other settings screens. It also
 * runs a multi-step avatar change. Tapping the avatar offers camera (163) or album (164). Either
 * result goes to cropImage (168), and the cropped image is compressed to a file, which is then
 * uploaded through the presenter. Results come back through the UserListView callbacks, which
 * store their data in fields and post handler messages (165, 216), so all view updates happen in
 * dispatch. The fields photoFile, cropUri and avatarBitmap carry state between one step of the
 * avatar flow and the next.
 */
package com.example.mvp.view.fragment.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.app.SyimApp;
import com.example.base.SyimBaseActivity;
import com.example.bean.User;
import com.example.cache.AvatarCache;
import com.example.log.AppLog;
import com.example.manager.PasswordLockout;
import com.example.mvp.base.BaseMvpFragment;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.UpdateActivityWrapper;
import com.example.mvp.presenter2.UserFilePresenter;
import com.example.mvp.view.activity.impl.AgreementActivity;
import com.example.mvp.view.activity.impl.ClearActivity;
import com.example.mvp.view.activity.impl.MessageAlertActivity;
import com.example.mvp.view.activity.impl.SecurityLockActivity;
import com.example.mvp.view.activity.impl.ServerAndAccountSettingActivity;
import com.example.mvp.view.activity.impl.ServerNameActivity;
import com.example.mvp.view.activity.impl.ValueAddedServiceActivity;
import com.example.mvp.view.fragment.contract.UserListView;
import com.example.util.ImageUtils;
import com.example.util.TimeUtil;
import com.example.syim.R;
import com.example.view.dialog.ActionDialog;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solrebex.syimpro.service.SyimServiceApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SettingFragment extends BaseMvpFragment implements UserListView {

    @BindView(R.id.rlNickName)
    RelativeLayout rlNickName;
    @BindView(R.id.rivAvatar)
    RoundedImageView rivAvatar;
    @BindView(R.id.tvNickName)
    TextView tvNickName;
    @BindView(R.id.rlAddValueService)
    RelativeLayout rlAddValueService;
    @BindView(R.id.tvCurrentVersion)
    TextView tvCurrentVersion;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.rlCheckUpdate)
    RelativeLayout rlCheckUpdate;
    @BindView(R.id.rlNewMessageNotify)
    RelativeLayout rlNewMessageNotify;
    @BindView(R.id.rlServerAndAccountSetting)
    RelativeLayout rlServerAndAccountSetting;
    @BindView(R.id.rlSecurityLock)
    RelativeLayout rlSecurityLock;
    @BindView(R.id.rlUserAgreement)
    RelativeLayout rlUserAgreement;
    @BindView(R.id.tvHasUpdateFlag)
    TextView tvHasUpdateFlag;
    /**
     * The action ids match the keys that onClick puts in the dialog. The camera choice goes
     * through the permission helper, which calls takePhoto only once CAMERA is granted.
     */
    private ActionDialog.ActionListener dialogItemListener = new ActionDialog.ActionListener() {
        @Override
        public void onAction(int actionId, int position, Bundle bundle) {
            if (163 == actionId) {
                SettingCameraPermissions.requestCameraPermission(SettingFragment.this);
            } else if (164 == actionId) {
                Intent intentPhoto = new Intent(getContext(), ImageGridActivity.class);
                startActivityForResult(intentPhoto, 164);
            }
        }
    };
    /**
     * Set by addUserError just before message 216. When it is null, updateUserInfo falls back to
     * loadLocalAvatar.
     */
    private User user;
    /**
     * Written by takePhoto and read when result 163 arrives; if it is null at that point, the
     * camera result is ignored.
     */
    private File photoFile;
    /**
     * Written by cropImage before the crop screen starts and read back when result 168 arrives.
     */
    private Uri cropUri;
    /**
     * The updated and failed lists are set together by showUserGroups and read by dispatch case
     * 165.
     */
    private List<User> updatedUsers;
    private List<User> failedUsers;
    /**
     * Decoded from the compressed file before upload and shown only when at least one user was
     * updated.
     */
    private Bitmap avatarBitmap;

    /**
     * Attached to account changes between onServiceBound and onServiceUnbinding, and each change
     * asks the presenter to reload.
     */
    private Observer userObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            refreshUserInfo();
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected UserFilePresenter newPresenter() {
        return new UserFilePresenter();
    }

    @Override
    public String getCenterText() {
        return getString(R.string.fm_setting_title);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        getService().addAccountObserver(userObserver);
    }

    @Override
    protected void onServiceUnbinding() {
        super.onServiceUnbinding();
        getService().removeAccountObserver(userObserver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads user data, so edits made in the screens opened from here appear on
        // return.
        refreshUserInfo();
    }

    /**
     * Version details are shown in both cases; the user's own avatar and nickname need a loaded
     * user, otherwise the avatar is taken from cache.
     */
    private void updateUserInfo() {
        showVersionInfo();
        if (user != null) {
            showUserInfo();
        } else {
            loadLocalAvatar();
        }
    }

    /**
     * Hides the nickname and value-added rows and shows the default avatar. It then replaces that
     * with the first cached avatar found among the non-main users, in list order.
     */
    private void loadLocalAvatar() {
        rlNickName.setVisibility(View.GONE);
        rlAddValueService.setVisibility(View.GONE);
        rivAvatar.setImageBitmap(AvatarCache.getInstance().getAvatar(null, false));

        SyimBaseActivity baseActivity = getBaseActivity();
        // Each early return leaves the default avatar set above in place.
        if (baseActivity == null) {
            AppLog.error(TAG, "没绑定Activity");
            return;
        }
        SyimServiceApi service = (SyimServiceApi) baseActivity.getService();
        if (service == null) {
            AppLog.error(TAG, "没绑定Service");
            return;
        }

        List<User> nonMainUsers = service.getNonMainUsers();
        if (nonMainUsers == null || nonMainUsers.size() <= 0) {
            return;
        }
        // The loop counter is declared outside the loop so it can be checked afterwards. With
        // three users and none cached, it ends at 3, equal to the size, and only the debug line is
        // written.
        int i = 0;
        for (; i < nonMainUsers.size(); i++) {
            User user = nonMainUsers.get(i);
            String avatarFileName = user.getAvatarFileName();
            if (AvatarCache.getInstance().hasAvatar(avatarFileName)) {
                Bitmap bitmap = AvatarCache.getInstance().getAvatar(avatarFileName, false);
                rivAvatar.setImageBitmap(bitmap);
                break;
            }
        }
        if (i == nonMainUsers.size()) {
            AppLog.debug(TAG, "副通讯没有设置头像");
        }
    }

    public void showUserInfo() {
        rivAvatar.setImageBitmap(AvatarCache.getInstance().getAvatar(user.getAvatarFileName(), false));
        // A null nickname is shown as an empty string rather than the text "null".
        tvNickName.setText(user.getNickName() == null ? "" : user.getNickName());
        rlNickName.setVisibility(View.VISIBLE);
        rlAddValueService.setVisibility(View.GONE);
    }

    private void showVersionInfo() {
        String mCurrentVersion = "";
        // If reading the version name throws, tvCurrentVersion shows the format with an empty
        // version.
        try {
            mCurrentVersion = SyimApp.getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The update flag's visibility follows only whether a local account exists.
        if (SyimApp.hasLocalAccount()) {
            tvHasUpdateFlag.setVisibility(View.VISIBLE);
        } else {
            tvHasUpdateFlag.setVisibility(View.GONE);
        }
        tvCurrentVersion.setText(getString(R.string.current_version, mCurrentVersion));
        // tvVersion reads the version name again, outside the try.
        tvVersion.setText(getString(R.string.current_version, SyimApp.getVersionName()));
    }

    @Override
    public void onLoadingCancelled(int requestCode) {
        super.onLoadingCancelled(requestCode);
    }

    @OnClick({R.id.rivAvatar, R.id.rlNickName, R.id.rlAddValueService,
            R.id.rlCheckUpdate, R.id.tvVersion, R.id.rlNewMessageNotify,
            R.id.rlSecurityLock, R.id.rlServerAndAccountSetting, R.id.rlUserAgreement,
            R.id.rlClear, 2131296655})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rivAvatar:

                // LinkedHashMap keeps insertion order, so the camera entry is listed before the
                // album entry in the dialog.
                ActionDialog.ActionBuilder actionDialog = new ActionDialog.ActionBuilder(getContext());
                LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
                actions.put(163, getString(R.string.photographed));
                actions.put(164, getString(R.string.album));
                actionDialog.setListener(dialogItemListener)
                        .setWidthRatio(0.5f)
                        .setActions(actions);
                actionDialog.create().show();
                break;
            case R.id.rlNickName: // 点击修改个人昵称
                Intent intent = new Intent(getBaseActivity(), ServerNameActivity.class);
                // Opens the name editor with the current service user and changeType 2, using
                // startActivity, so no result comes back to this fragment.
                intent.putExtra("user", getBaseActivity().getService().getCurrentUser());
                intent.putExtra("changeType", 2);
                startActivity(intent);
                break;
            case R.id.rlAddValueService:
                startActivity(new Intent(getContext(), ValueAddedServiceActivity.class));
                break;
            case R.id.rlCheckUpdate:
            // Both views trigger the same refresh, which requires the host activity to implement
            // UpdateActivityWrapper, or the cast throws.
            case R.id.tvVersion:
                ((UpdateActivityWrapper) getBaseActivity()).refresh();
                break;
            case R.id.rlNewMessageNotify:
                startActivity(new Intent(getContext(), MessageAlertActivity.class));
                break;
            case R.id.rlServerAndAccountSetting:
                startActivity(new Intent(getBaseActivity(), ServerAndAccountSettingActivity.class));
                break;
            case R.id.rlSecurityLock:
                startActivity(new Intent(getBaseActivity(), SecurityLockActivity.class));
                break;
            case R.id.rlUserAgreement:
                startActivity(new Intent(getBaseActivity(), AgreementActivity.class));
                break;
            case R.id.rlClear:
                startActivity(new Intent(getContext(), ClearActivity.class));
                break;
            // Any bound id without its own case ends here and does nothing.
            default:
                break;
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void takePhoto() {
        File dir = ImageUtils.getCameraDir();
        // The file name is the current time in milliseconds, so a capture at 123456 writes
        // 123456.jpg in the camera directory.
        photoFile = new File(dir, TimeUtil.getNow().getTime() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full image to photoFile instead of returning
        // a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, 163);
    }

    /**
     * Holds the rationale request from showRationale until the user answers dialog 181 in
     * onConfirmResult.
     */
    private PermissionRequest pendingPermissionRequest;

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationale(final PermissionRequest request) {
        pendingPermissionRequest = request;
        // The user's answer comes back through onConfirmResult with request code 181, which
        // resumes or cancels the pending request.
        getBaseActivity().showConfirmDialog(181, R.string.permission_hint, R.string.shoot_permission_hint);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraPermissionDenied() {
        getBaseActivity().showMessageDialog(R.string.permission_hint, R.string.permission_denied_hint);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraPermissionNeverAskAgain() {
        getBaseActivity().showMessageDialog(R.string.permission_hint, R.string.permission_not_ask_hint);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the permission helper, which calls takePhoto or one of the denial
        // handlers below.
        SettingCameraPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 takes the edited nickname from the updatedText extra when the result is
        // OK.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String nickName = data.getStringExtra("updatedText"); // 修改成功后会返回设置的文本
                tvNickName.setText(nickName);
            }
        } else if (requestCode == 163) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoFile == null) {
                    return;
                }
                // A file URI is built from the saved path, because the camera's result intent is
                // not used for the image location.
                Uri uri = Uri.parse("file://" + photoFile.getAbsolutePath());
                cropImage(uri);
            }
        } else if (requestCode == 164) {
            // Album results go on only with result code 1004 and a non-null intent.
            if (resultCode != 1004 || data == null) {
                return;
            }
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            data.getBooleanExtra("extra_pic_original", false);
            if (images != null && !images.isEmpty()) {
                // Only the first selected image is used, and its path is checked on disk before
                // cropping.
                File file = new File(images.get(0).b);
                if (file.exists()) {
                    cropImage(Uri.fromFile(file));
                } else {
                    getBaseActivity().showToast(R.string.file_not_exists);
                }
            }
        } else if (requestCode == 168) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Bitmap bitmap = null;
            InputStream cropStream = null;
            try {
                // The stream is closed in finally whether decoding succeeds or throws; a failed
                // decode leaves bitmap null and ends in the failure toast.
                cropStream = getContext().getContentResolver().openInputStream(cropUri);
                bitmap = BitmapFactory.decodeStream(cropStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cropStream != null) {
                    try {
                        cropStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (bitmap == null) {
                getBaseActivity().showToast(R.string.failed);
                return;
            }
            File dir = ImageUtils.getCompressDir();
            // The compressed output always goes to the same temp.jpg, so each avatar change
            // overwrites the previous file.
            File destFile = new File(dir, "temp.jpg");

            try {
                if (!destFile.exists()) {
                    destFile.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(destFile);
                try {
                    ImageUtils.compressBitmap(bitmap, fileOutputStream);
                } finally {
                    fileOutputStream.close();
                }
                // A media-scan broadcast is sent for the new file.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(destFile));
                getActivity().sendBroadcast(mediaScanIntent);
                // Not recycled: the avatar view may still show the previous one.
                avatarBitmap = BitmapFactory.decodeFile(destFile.getAbsolutePath());
                // The upload is started through message 167 with the file path, and dispatch then
                // calls uploadAvatar.
                Message message = getHandler().obtainMessage();
                message.what = 167;
                message.obj = destFile.getAbsolutePath();
                message.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while writing or decoding posts message 166, which dispatch turns
                // into a toast.
                Message message = getHandler().obtainMessage();
                message.what = 166;
                message.obj = e.toString();
                message.sendToTarget();
            }
        }
    }

    private void cropImage(Uri uri) {
        // A null URI stops the flow quietly, without starting the crop screen.
        if (uri == null) {
            return;
        }
        // The crop output always goes to avatmp.jpg in the compress directory, and result 168
        // reads it back through cropUri.
        cropUri = Uri.fromFile(new File(ImageUtils.getCompressDir(), "avatmp.jpg"));
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // PasswordLockout marks the session active just before the crop screen is launched.
        PasswordLockout.getInstance().setSessionActive(true);
        startActivityForResult(intent, 168);
    }

    public void uploadAvatar(File file) {
        // Dialog id 197 is the one that dispatch case 165 dismisses once the presenter reports
        // back.
        getBaseActivity().showLoadingDialog(197, R.string.updating);
        ((UserFilePresenter) presenter).uploadAvatar(file);
    }

    @Override
    public void showUserGroups(List<User> updatedUsers, List<User> failedUsers) {
        this.updatedUsers = updatedUsers;
        this.failedUsers = failedUsers;
        getHandler().sendEmptyMessage(165);
    }

    @Override
    public void onConfirmResult(int requestCode, boolean isPositive) {
        super.onConfirmResult(requestCode, isPositive);
        // Only dialog 181 belongs to the camera rationale. A positive answer calls a() on the
        // pending request and a negative one calls b(). The field is then cleared so the request
        // is answered once.
        if (requestCode == 181) {
            if (pendingPermissionRequest != null) {
                if (isPositive) {
                    pendingPermissionRequest.a();
                } else {
                    pendingPermissionRequest.b();
                }
                pendingPermissionRequest = null;
            }
        }
    }

    private static final String TAG = "SettingFragment";

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            // Builds the summary toast. With 2 updated and 1 failed, the text is "修改成功：2,修改失败：1".
            // With only failures, it starts with the comma, and with neither list set, it is
            // empty.
            case 165:
                getBaseActivity().dismissLoadingDialog(197);
                StringBuilder sb = new StringBuilder();
                if (updatedUsers != null && updatedUsers.size() > 0) {
                    if (avatarBitmap != null) {
                        rivAvatar.setImageBitmap(avatarBitmap);
                    }
                    sb.append("修改成功：").append(updatedUsers.size());
                }
                if (failedUsers != null && failedUsers.size() > 0) {
                    StringBuilder usersSb = new StringBuilder();
                    usersSb.append("修改头像失败的用户：");
                    // The JIDs of users whose avatar change failed are joined with commas for the
                    // error log.
                    for (User user : failedUsers) {
                        usersSb.append(user.getJid()).append(",");
                    }
                    AppLog.error(TAG, usersSb.toString());
                    sb.append(",").append("修改失败：").append(failedUsers.size());
                }
                getBaseActivity().showToast(sb.toString());
                break;
            case 166:
                getBaseActivity().showToast("获取图片失败");
                break;
            case 216:
                // Message 216 comes from addUserError after the user field is set.
                updateUserInfo();
                break;
            case 167:
                // The path stored in message 167 by the result-168 branch is turned back into a
                // File for upload.
                uploadAvatar(new File(msg.obj.toString()));
                break;
            default:
                super.dispatch(msg);
        }
    }

    /**
     * Called from onResume and from userObserver; the presenter's answer comes back through
     * addUserError.
     */
    public void refreshUserInfo() {
        ((UserFilePresenter) presenter).loadContacts();
    }

    @Override
    public void addUserError(User user) {
        // The user is stored before the message is posted so that updateUserInfo sees it in
        // dispatch.
        this.user = user;
        getHandler().sendEmptyMessage(216);
    }

    @Override
    public int getCenterStyle() {
        return 0;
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
        return R.layout.fragment_setting;
    }

    @Override
    public boolean isBindService() {
        return true;
    }
}
