package com.example.mvp.view.activity.impl;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Microphone (code 0) and camera (code 1) checks of the chat screen, in the shape of the
 * generated PermissionsDispatcher class.
 */
final class ChatActivityPermissionsDispatcher
{
    private static final String[] recordPermissions = new String[] {"android.permission.RECORD_AUDIO"};

    private static final String[] photoPermissions = new String[] {"android.permission.CAMERA"};

    private static GrantableRequest pendingRecordRequest;

    static void recordWithPermissionWithPermissionCheck(ChatActivity target, long time)
    {
        if (PermissionUtils.hasSelfPermissions(target, recordPermissions))
        {
            target.recordWithPermission(time);
        }
        else
        {
            pendingRecordRequest = new RecordRequest(target, time);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, recordPermissions))
            {
                target.showRecordRationale(pendingRecordRequest);
            }
            else
            {
                ActivityCompat.requestPermissions(target, recordPermissions, 0);
            }
        }
    }

    static void takePhotoWithPermissionWithPermissionCheck(ChatActivity target)
    {
        if (PermissionUtils.hasSelfPermissions(target, photoPermissions))
        {
            target.takePhotoWithPermission();
        }
        else if (PermissionUtils.shouldShowRequestPermissionRationale(target, photoPermissions))
        {
            target.showShootRationale(new PhotoRequest(target));
        }
        else
        {
            ActivityCompat.requestPermissions(target, photoPermissions, 1);
        }
    }

    static void onRequestPermissionsResult(ChatActivity target, int requestCode, int[] grantResults)
    {
        switch (requestCode)
        {
            case 0:
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, recordPermissions))
                {
                    target.onRecordPermissionDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults))
                {
                    if (pendingRecordRequest != null)
                    {
                        pendingRecordRequest.grant();
                    }
                }
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, recordPermissions))
                {
                    target.onRecordNeverAskAgain();
                }
                else
                {
                    target.onRecordPermissionDenied();
                }
                pendingRecordRequest = null;
                break;

            case 1:
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, photoPermissions))
                {
                    target.onShootPermissionDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults))
                {
                    target.takePhotoWithPermission();
                }
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, photoPermissions))
                {
                    target.onShootNeverAskAgain();
                }
                else
                {
                    target.onShootPermissionDenied();
                }
                break;

            default:
                break;
        }
    }

    private static final class RecordRequest implements GrantableRequest
    {
        private final WeakReference<ChatActivity> activityRef;

        private final long time;

        private RecordRequest(ChatActivity target, long time)
        {
            this.activityRef = new WeakReference<>(target);
            this.time = time;
        }

        @Override
        public void proceed()
        {
            ChatActivity target = activityRef.get();
            if (target == null)
            {
                return;
            }

            ActivityCompat.requestPermissions(target, recordPermissions, 0);
        }

        @Override
        public void cancel()
        {
            ChatActivity target = activityRef.get();
            if (target == null)
            {
                return;
            }

            target.onRecordPermissionDenied();
        }

        @Override
        public void grant()
        {
            ChatActivity target = activityRef.get();
            if (target == null)
            {
                return;
            }

            target.recordWithPermission(time);
        }
    }

    private static final class PhotoRequest implements PermissionRequest
    {
        private final WeakReference<ChatActivity> activityRef;

        private PhotoRequest(ChatActivity target)
        {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed()
        {
            ChatActivity target = activityRef.get();
            if (target == null)
            {
                return;
            }

            ActivityCompat.requestPermissions(target, photoPermissions, 1);
        }

        @Override
        public void cancel()
        {
            ChatActivity target = activityRef.get();
            if (target == null)
            {
                return;
            }

            target.onShootPermissionDenied();
        }
    }
}
