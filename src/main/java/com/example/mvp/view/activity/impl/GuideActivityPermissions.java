/*
 * Guards GuideActivity's storage work behind the write-external-storage permission, using request
 * code 5. requestStoragePermission runs ensureStoragePermission at once when the permission is
 * granted, passes a GuideStorageRequest to the rationale method when the system advises one, or
 * otherwise asks directly. The activity then forwards results to handleStoragePermissionResult.
 */
package com.example.mvp.view.activity.impl;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class GuideActivityPermissions
{
    private static final String[] storagePermissions = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    static void requestStoragePermission(GuideActivity target)
    {
        if (PermissionUtils.hasSelfPermissions(target, storagePermissions))
        {
            target.ensureStoragePermission();
        }
        else if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions))
        {
            target.showStorageRationale(new GuideStorageRequest(target));
        }
        else
        {
            ActivityCompat.requestPermissions(target, storagePermissions, 5);
        }
    }

    static void handleStoragePermissionResult(GuideActivity target, int requestCode, int[] grantResult)
    {
        // Results for other request codes are ignored, so the activity may pass every result
        // through here.
        if (requestCode != 5)
        {
            return;
        }

        // Below target SDK 23, the actual permission state decides instead of the grant array.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, storagePermissions))
        {
            target.onStorageDenied();
            return;
        }

        if (PermissionUtils.verifyPermissions(grantResult))
        {
            target.ensureStoragePermission();
        }
        else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions))
        {
            target.onStorageNeverAskAgain();
        }
        else
        {
            target.onStorageDenied();
        }
    }

    private static final class GuideStorageRequest implements PermissionRequest
    {
        /**
         * Held weakly, so proceed and cancel do nothing once the activity has been collected.
         */
        private final WeakReference<GuideActivity> activityRef;

        private GuideStorageRequest(GuideActivity target)
        {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed()
        {
            GuideActivity target = activityRef.get();
            if (target == null)
            {
                return;
            }

            ActivityCompat.requestPermissions(target, storagePermissions, 5);
        }

        @Override
        public void cancel()
        {
            GuideActivity target = activityRef.get();
            if (target == null)
            {
                return;
            }

            target.onStorageDenied();
        }
    }
}
