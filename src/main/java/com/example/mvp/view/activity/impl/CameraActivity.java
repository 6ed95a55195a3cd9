/*
 * Runs in three stages. On a fresh start it first asks for the microphone permission. It then
 * offers a choice of photo or video, and finally launches the system camera, writing into a new
 * file under the data directory. photoFile and type carry the shot across the camera round trip
 * and are saved in the instance state, so a recreated activity can still deliver the result.
 * Results are RESULT_CANCELED for a cancel, or RESULT_OK carrying either the file or an error.
 */
package com.example.mvp.view.activity.impl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import com.example.base.SyimBaseActivity;
import com.example.manager.PasswordLockout;
import com.example.syim.R;
import com.example.util.FileUtils;
import com.example.util.ImageUtils;
import com.example.util.TimeUtil;
import com.example.util.VideoThumbnails;
import com.example.view.dialog.ActionDialog;

import java.io.File;
import java.util.LinkedHashMap;

import permissions.dispatcher.PermissionRequest;

/**
 * Shoots a photo or records a video through the system camera, as the user picks, and returns it to
 * ChatActivity (request 162): extras "type" = 1 and "filePath" for a photo, "type" = 2, "filePath"
 * and "firstFramePATH" for a video, or "error" when it could not be taken.
 */
public class CameraActivity extends SyimBaseActivity {

    /**
     * Target file of the capture. It is null until openCamera runs and is checked again when the
     * camera returns.
     */
    private File photoFile;
    /**
     * 1 for a photo, 2 for a video. It is copied into every result, the error result included.
     */
    private int type = 1;
    /**
     * Pending permission request, kept while confirmation dialog 180 is open and cleared once that
     * dialog is answered.
     */
    private PermissionRequest permissionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved filePath means the activity was recreated during a capture. In that case the
        // permission request is not repeated, and onActivityResult can still find the file.
        if (savedInstanceState != null && savedInstanceState.getString("filePath") != null) {
            photoFile = new File(savedInstanceState.getString("filePath"));
            type = savedInstanceState.getInt("type", 1);
        } else {
            RecordAudioPermissionHelper.requestRecordAudioPermission(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once openCamera has chosen a file. Before that, recreation starts again with
        // the permission request.
        if (photoFile != null) {
            outState.putString("filePath", photoFile.getAbsolutePath());
            outState.putInt("type", type);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    /** Permissions granted: the user picks a photo or a video. */
    void refresh() {
        // LinkedHashMap keeps the photo entry before the video entry. The keys 1 and 2 come back
        // as the action passed to openCamera.
        LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
        actions.put(1, getString(R.string.photographed));
        actions.put(2, getString(R.string.video_play));
        new ActionDialog.ActionBuilder(this).setListener(new ActionDialog.ActionListener() {
            @Override
            public void onAction(int action, int requestCode, Bundle extras) {
                // Action 0 is treated as dismissal and cancels the whole activity.
                if (action == 0) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    openCamera(action);
                }
            }
        }).setWidthRatio(0.5f).setActions(actions).create().show();
    }

    /** Opens the system camera: 1 takes a photo, 2 records a video. */
    private void openCamera(int type) {
        this.type = type;
        // The file is named by the current time in milliseconds plus the extension, for example
        // "<millis>.mp4" for a video, in the app data directory.
        photoFile = new File(FileUtils.getDataDir(), TimeUtil.now().getTime() + (type == 2 ? ".mp4" : ".jpg"));
        // The camera app receives a content URI from the FileProvider with authority
        // "<package>.provider" instead of a file path. The read and write grants added below let
        // it write there.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
        Intent intent = new Intent(type == 2 ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, 1);
            // The camera app is part of this session: coming back must not ask for the PIN.
            PasswordLockout.getInstance().setSessionActive(true);
        } catch (ActivityNotFoundException e) {
            // When no app handles the intent, the activity ends with the exception's message as
            // the error.
            finishWithError(e.getMessage());
        }
    }

    void addLifecycleListener(PermissionRequest request) {
        permissionRequest = request;
        // Shows the explanation dialog; the stored request is resolved in onConfirmResult.
        showConfirmDialog(180, R.string.permission_hint, R.string.none_microphone_permission);
    }

    @Override
    public void onConfirmResult(int dialogId, boolean enabled) {
        // Acts only on dialog 180 while a request is still pending. The request is cleared
        // afterwards, so it is resolved only once.
        if (dialogId == 180 && permissionRequest != null) {
            if (enabled) {
                permissionRequest.proceed();
            } else {
                permissionRequest.cancel();
            }
            permissionRequest = null;
        }
    }

    void showPermissionDenied() {
        finishWithError(getString(R.string.microphone_permission_denied));
    }

    void showNeverAskAgain() {
        finishWithError(getString(R.string.not_microphone__permission_low_m));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RecordAudioPermissionHelper.onRecordAudioPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1) {
            return;
        }
        // Resets the session flag set in openCamera, whatever result came back.
        PasswordLockout.getInstance().setSessionActive(false);
        // A zero-length file counts as no capture, even when the camera reports RESULT_OK.
        if (resultCode == RESULT_OK && photoFile != null && photoFile.length() > 0) {
            Intent result = new Intent();
            result.putExtra("type", type);
            result.putExtra("filePath", photoFile.getAbsolutePath());
            if (type == 2) {
                // The frame goes into the compressed-image directory, named after the video plus
                // ".jpg", for example "<millis>.mp4.jpg".
                File frame = new File(ImageUtils.getCompressDir(), photoFile.getName() + ".jpg");
                try {
                    // If the frame cannot be saved, the result is still sent, just without
                    // "firstFramePATH".
                    if (VideoThumbnails.saveVideoFrame(photoFile, frame.getAbsolutePath())) {
                        result.putExtra("firstFramePATH", frame.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void finishWithError(String error) {
        Intent result = new Intent();
        result.putExtra("type", type);
        result.putExtra("error", error);
        // Errors are reported with RESULT_OK, so the caller tells them apart by the "error" extra
        // rather than by the result code.
        setResult(RESULT_OK, result);
        finish();
    }
}
