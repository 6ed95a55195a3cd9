/*
 * Turns an invitation code into a QR image and shows it with the user's nickname. The user can
 * then save the image to the gallery or share it. onCreate restores the names and code and asks
 * AvatarPresenter to load the bitmap. showAvatar posts message 1, and dispatch then displays the
 * image and saves a copy with type 0, whose path is kept for sharing. A user save uses type 1; its
 * result comes back through showAvatarState as message 2 and sets saved. The right title button
 * finishes with RESULT_OK, and the back paths finish with RESULT_CANCELED.
 */
package com.example.mvp.view.activity.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.mvp.presenter2.AvatarPresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.view.activity.contract.AvatarView;
import com.example.receive.GalleryUtils;
import com.example.syim.R;
import com.example.util.TimeUtil;

import java.io.File;

public class DisplayQRInvitationActivity extends BaseMvpActivity implements AvatarView {
    private static final String TAG = "DisplayQRInvitationActivity";

    @BindView(R.id.tvNickName)
    TextView tvNickName;

    @BindView(R.id.tvInvitationTextHelper)
    TextView tvInvitationTextHelper;

    @BindView(R.id.ivCodeContent)
    ImageView ivCodeContent;

    /**
     * Bitmap from the presenter; it is null until showAvatar runs and is recycled in onDestroy.
     */
    private Bitmap qrBitmap;

    private String nickName;

    private String serverName;

    private String inviterName;

    /**
     * Path of the automatic type 0 save; shareImage needs this file to exist.
     */
    private File imageFile;

    /**
     * Becomes true after a user-started save succeeds, so saveImage shows a hint instead of saving
     * again.
     */
    private boolean saved;

    private String codeContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_display_qr_invitation;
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
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first launch the values come from the intent; after recreation they come from the
        // keys written by onSaveInstanceState, so both places must use the same four keys.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        nickName = savedInstanceState.getString("nickNameKey");
        serverName = savedInstanceState.getString("serverNameKey");
        inviterName = savedInstanceState.getString("inviterName");
        codeContent = savedInstanceState.getString("codeContent");

        tvNickName.setText(nickName);
        generateQrCode(codeContent);
    }

    /**
     * The bitmap is not saved, so after recreation it is loaded again from codeContent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("serverNameKey", serverName);
        outState.putString("nickNameKey", nickName);
        outState.putString("inviterName", inviterName);
        outState.putString("codeContent", codeContent);
    }

    @Override
    public String getCenterText() {
        return getString(R.string.qr_invitation);
    }

    @Override
    public int getLeftStyle() {
        return 1;
    }

    @Override
    public String getRightText() {
        return getString(R.string.accomplish);
    }

    protected AvatarPresenter checkLock() {
        return new AvatarPresenter();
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

    @Override
    protected void onDestroy() {
        // Frees the bitmap's pixel memory; it must not be drawn after this.
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case 1:
                if (qrBitmap != null) {
                    ivCodeContent.setImageBitmap(qrBitmap);
                    String saveTime = TimeUtil.formatTime(TimeUtil.currentTime(), 0);
                    // The net_structure resource picks between two save calls. They order their
                    // arguments differently, and one passes inviterName while the other passes
                    // nickName. Type 0 marks this automatic save.
                    if (getResources().getBoolean(R.bool.net_structure)) {
                        ((AvatarPresenter) presenter).saveAvatar(0, serverName, inviterName, saveTime, qrBitmap);
                    } else {
                        ((AvatarPresenter) presenter).saveAvatarAlt(0, qrBitmap, serverName, nickName, saveTime);
                    }
                } else {
                    // Dismissing dialog 4013 calls refresh, so a failed generation cancels and
                    // closes the screen.
                    showMessageDialog(4013, R.string.fail, R.string.qr_generate_fail_hint);
                }
                break;
            case 2:
                // arg1 carries the save result as 1 or 0, as set in showAvatarState.
                boolean success = msg.arg1 == 1;
                if (success) {
                    showToast(R.string.save_succeed);
                    saved = true;
                } else {
                    showToast(R.string.save_fail);
                }
                break;
            default:
                super.dispatch(msg);
                break;
        }
    }

    @Override
    public void onMessageDialogDismissed(int dialogId) {
        super.onMessageDialogDismissed(dialogId);
        if (4013 == dialogId) {
            refresh();
        }
    }

    /**
     * 生成并显示二维码
     */
    public void generateQrCode(String codeContent) {
        ((AvatarPresenter) presenter).loadAvatar(codeContent);
    }

    @Override
    public void showAvatar(Bitmap avatar) {
        // Stored before posting so that dispatch, which runs later from the handler, sees it.
        qrBitmap = avatar;
        Message msg = getHandler().obtainMessage();
        msg.what = 1;
        msg.sendToTarget();
    }

    @Override
    public void showAvatarState(int type, boolean result, String path) {
        // Type 1 is the save started from saveImage: its result is reported as message 2 and the
        // file is scanned into the gallery. Other types, such as the automatic type 0 save, only
        // record the path for sharing.
        if (type == 1) {
            Message msg = getHandler().obtainMessage();
            msg.what = 2;
            msg.arg1 = result ? 1 : 0;
            msg.sendToTarget();

            File file = new File(path);
            GalleryUtils.scanFile(this, file);
        } else {
            imageFile = new File(path);
        }
    }

    @OnClick({R.id.btnSend, R.id.btnSave})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSend:
                shareImage();
                break;

            case R.id.btnSave:
                saveImage();
                break;
        }
    }

    private void saveImage() {
        // Nothing to save until the QR bitmap exists.
        if (qrBitmap == null) {
            return;
        }

        if (!saved) {
            String saveTime = TimeUtil.formatTime(TimeUtil.currentTime(), 0);
            if (getResources().getBoolean(R.bool.net_structure)) {
                ((AvatarPresenter) presenter).saveAvatar(1, serverName, inviterName, saveTime, qrBitmap);
            } else {
                ((AvatarPresenter) presenter).saveAvatarAlt(1, qrBitmap, serverName, nickName, saveTime);
            }
        } else {
            showToast(R.string.saved_hint);
        }
    }

    private void shareImage() {
        // The automatic save may not have produced the file yet; in that case the user is asked to
        // retry.
        if (imageFile == null || !imageFile.exists()) {
            showToast(R.string.handling_retry);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Shares the file by file URI through a chooser titled with the send-way string.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        startActivity(Intent.createChooser(intent, getString(R.string.selection_send_way)));
    }
}
