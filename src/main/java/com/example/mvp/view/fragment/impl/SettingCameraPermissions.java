/*
 * Routes a camera permission request from the settings screen and turns the system's answer into
 * calls on the fragment. If the permission is already held, takePhoto runs at once. Otherwise the
 * fragment either shows a rationale, holding a request object whose proceed or cancel finishes the
 * flow, or asks the system directly under request code 7. The fragment must pass its permission
 * result to onRequestPermissionsResult, which then calls takePhoto, onCameraPermissionDenied or
 * onCameraPermissionNeverAskAgain.
 */
package com.example.mvp.view.fragment.impl;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SettingCameraPermissions {
  private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

  static void requestCameraPermission(SettingFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
      target.takePhoto();
    } else {
      // A rationale is offered only when the platform reports an earlier denial without "never ask
      // again".
      if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), CAMERA_PERMISSIONS)) {
        target.showRationale(new CameraPermissionRequest(target));
      } else {
        // Code 7 must match the case in onRequestPermissionsResult, or the answer falls into the
        // default branch and is dropped.
        target.requestPermissions(CAMERA_PERMISSIONS, 7);
      }
    }
  }

  static void onRequestPermissionsResult(SettingFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case 7:
        // For apps targeting below API 23, grantResults is not relied on: the permission state is
        // checked directly, and if the permission is missing, that counts as a denial.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS))  {
          target.onCameraPermissionDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.takePhoto();
        } else {
          // After a denial, a false rationale flag is read as the user having chosen "never ask
          // again".
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), CAMERA_PERMISSIONS)) {
            target.onCameraPermissionNeverAskAgain();
          } else {
            target.onCameraPermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holds the fragment weakly so a pending rationale does not keep a destroyed fragment alive;
   * once it is collected, proceed and cancel do nothing.
   */
  private static final class CameraPermissionRequest implements PermissionRequest {
    private final WeakReference<SettingFragment> weakTarget;

    private CameraPermissionRequest(SettingFragment target) {
      this.weakTarget = new WeakReference<SettingFragment>(target);
    }

    @Override
    public void proceed() {
      SettingFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(CAMERA_PERMISSIONS, 7);
    }

    @Override
    public void cancel() {
      SettingFragment target = weakTarget.get();
      if (target == null) return;
      target.onCameraPermissionDenied();
    }
  }
}
