/*
 * Drives the camera-permission flow for AccountInfoActivity, using request code 0.
 * requestCameraPermission calls checkLock when the permission is already held. When a rationale
 * should be shown, it hands a CameraPermissionRequest to the activity; otherwise it asks the
 * system directly. The activity must pass the system result to onCameraPermissionResult, which
 * acts only on code 0 and ends in checkLock, onCameraPermissionNeverAskAgain or refresh.
 */
package com.example.mvp.view.activity.impl;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {
    private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

    static void requestCameraPermission(AccountInfoActivity target) {
        if(PermissionUtils.hasSelfPermissions((Context)target, CAMERA_PERMISSIONS)) {
            target.checkLock();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
            // No system request is made here; one is sent only if proceed is later called on this
            // object, with the same code 0 so the answer comes back through
            // onCameraPermissionResult.
            target.addLifecycleListener(new CameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, 0);
        }

    }

    static void onCameraPermissionResult(AccountInfoActivity target, int requestCode, int[] grantResults) {
        if(requestCode == 0) {
            // Below target SDK 23 the grant array is not relied on: the live permission state
            // decides, and a missing permission goes to refresh.
            if(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions((Context)target, CAMERA_PERMISSIONS)) {
                target.refresh();
                return;
            }

            if(PermissionUtils.verifyPermissions(grantResults)) {
                target.checkLock();
            } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                target.onCameraPermissionNeverAskAgain();
            } else {
                target.refresh();
            }
        }

    }

    private static final class CameraPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending request does not keep the activity alive; proceed and cancel do
         * nothing once it is collected.
         */
        private final WeakReference<AccountInfoActivity> activityRef;

        private CameraPermissionRequest(AccountInfoActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            AccountInfoActivity target = this.activityRef.get();
            if(target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, 0);
        }

        @Override
        public void cancel() {
            AccountInfoActivity target = this.activityRef.get();
            if(target == null) {
                return;
            }
            target.refresh();
        }
    }
}
