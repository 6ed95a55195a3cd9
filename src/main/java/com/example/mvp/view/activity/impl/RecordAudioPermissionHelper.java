/*
 * Drives the record-audio permission flow for CameraActivity, using request code 1.
 * requestRecordAudioPermission calls refresh when the permission is already held. When a rationale
 * should be shown, it gives a RecordAudioPermissionRequest to the activity; otherwise it asks the
 * system directly. onRecordAudioPermissionResult must receive the system result and ignores other
 * codes. A grant leads to refresh, a permanent denial to showNeverAskAgain and any other denial to
 * showPermissionDenied.
 */
package com.example.mvp.view.activity.impl;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RecordAudioPermissionHelper {
    private static final String[] RECORD_AUDIO_PERMISSIONS = new String[]{"android.permission.RECORD_AUDIO"};

    static void requestRecordAudioPermission(CameraActivity target) {
        if(PermissionUtils.hasSelfPermissions((Context)target, RECORD_AUDIO_PERMISSIONS)) {
            target.refresh();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, RECORD_AUDIO_PERMISSIONS)) {
            // Nothing is requested yet: proceed on this object re-sends the request with code 1,
            // so the answer returns through onRecordAudioPermissionResult, and cancel shows the
            // denial.
            target.addLifecycleListener(new RecordAudioPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, RECORD_AUDIO_PERMISSIONS, 1);
        }

    }

    static void onRecordAudioPermissionResult(CameraActivity target, int requestCode, int[] grantResults) {
        if(requestCode == 1) {
            // For targets below SDK 23 the grant array is skipped and the live permission state
            // decides; a missing permission counts as denied.
            if(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions((Context)target, RECORD_AUDIO_PERMISSIONS)) {
                target.showPermissionDenied();
                return;
            }

            if(PermissionUtils.verifyPermissions(grantResults)) {
                target.refresh();
            } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, RECORD_AUDIO_PERMISSIONS)) {
                target.showNeverAskAgain();
            } else {
                target.showPermissionDenied();
            }
        }

    }

    private static final class RecordAudioPermissionRequest implements PermissionRequest {
        /**
         * Weak reference: once the activity is gone, proceed and cancel return without acting.
         */
        private final WeakReference<CameraActivity> activityRef;

        private RecordAudioPermissionRequest(CameraActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            CameraActivity target = this.activityRef.get();
            if(target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, RECORD_AUDIO_PERMISSIONS, 1);
        }

        @Override
        public void cancel() {
            CameraActivity target = this.activityRef.get();
            if(target == null) {
                return;
            }
            target.showPermissionDenied();
        }
    }
}
