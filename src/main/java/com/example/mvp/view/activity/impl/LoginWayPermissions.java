/*
 * Gates the QR scan of ChooseWayToLoginRegisterActivity on the camera permission, using request
 * code 6. With the permission held, the scan starts at once. Otherwise the activity gets a
 * LoginCameraRequest for its rationale, or the system dialog opens directly. Results forwarded to
 * handleCameraPermissionResult start the scan or report a denial or a never-ask-again choice.
 */
package com.example.mvp.view.activity.impl;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LoginWayPermissions
{
    private static final String[] cameraPermissions = new String[] {"android.permission.CAMERA"};

    static void requestCameraPermission(ChooseWayToLoginRegisterActivity target)
    {
        if (PermissionUtils.hasSelfPermissions(target, cameraPermissions))
        {
            target.startQrScan();
        }
        else if (PermissionUtils.shouldShowRequestPermissionRationale(target, cameraPermissions))
        {
            target.showRationaleForCamera(new LoginCameraRequest(target));
        }
        else
        {
            ActivityCompat.requestPermissions(target, cameraPermissions, 6);
        }
    }

    static void handleCameraPermissionResult(ChooseWayToLoginRegisterActivity target, int requestCode, int[] grantResult)
    {
        // Only code 6 is handled, so other results pass through untouched.
        if (requestCode != 6)
        {
            return;
        }

        // For targets below SDK 23, the real permission state is checked, not grantResult.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, cameraPermissions))
        {
            target.onCameraPermissionDenied();
            return;
        }

        if (PermissionUtils.verifyPermissions(grantResult))
        {
            target.startQrScan();
        }
        else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, cameraPermissions))
        {
            target.onCameraPermissionNeverAskAgain();
        }
        else
        {
            target.onCameraPermissionDenied();
        }
    }

    private static final class LoginCameraRequest implements PermissionRequest
    {
        /**
         * Held weakly; once the activity has been collected, proceed and cancel return without
         * effect.
         */
        private final WeakReference<ChooseWayToLoginRegisterActivity> activityRef;

        private LoginCameraRequest(ChooseWayToLoginRegisterActivity target)
        {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed()
        {
            ChooseWayToLoginRegisterActivity target = activityRef.get();
            if (target == null)
            {
                return;
            }

            // Re-opens the system dialog with the same code 6, so the result lands in
            // handleCameraPermissionResult.
            ActivityCompat.requestPermissions(target, cameraPermissions, 6);
        }

        @Override
        public void cancel()
        {
            ChooseWayToLoginRegisterActivity target = activityRef.get();
            if (target == null)
            {
                return;
            }

            target.onCameraPermissionDenied();
        }
    }
}
