/*
 * Runs the runtime permission flow for ChatActivity: recording audio for a chat id (request code
 * 2), taking a photo with the camera (code 3), and placing a call after audio access (code 4,
 * handled only in the result method). Each start method runs the action when the permission is
 * held, passes a request object to the activity's rationale method, or asks the system directly.
 * The activity forwards its results to handlePermissionResult, which maps each code to the action
 * or to a denied or never-ask-again callback.
 */
package com.example.mvp.view.activity.impl;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ChatActivityPermissions
{
    private static final String[] cameraCallPermissions = new String[] {"android.permission.CAMERA"};

    private static final String[] audioRecordPermissions = new String[] {"android.permission.RECORD_AUDIO"};

    private static final String[] audioCallPermissions = new String[] {"android.permission.RECORD_AUDIO"};

    /**
     * Shared by all ChatActivity instances. It is set when code 2 is about to be requested and is
     * read and cleared when that result arrives. A second startAudioCall before the result
     * replaces it, so the later chat id wins.
     */
    private static GrantableRequest pendingAudioRequest;

    static void startAudioCall(ChatActivity target, long chatId)
    {
        if (PermissionUtils.hasSelfPermissions(target, audioCallPermissions))
        {
            target.recordWithPermission(chatId);
        }
        else
        {
            // Stored before asking or showing the rationale because a later grant reaches
            // recordWithPermission, with its chat id, only through this object.
            pendingAudioRequest = new ChatAudioRequest(target, chatId);
            // Through the request object the activity either proceeds, which re-asks with code 2,
            // or cancels, which reports a denial.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, audioCallPermissions))
            {
                target.showRecordRationale(pendingAudioRequest);
            }
            else
            {
                ActivityCompat.requestPermissions(target, audioCallPermissions, 2);
            }
        }
    }

    /**
     * Same flow for the camera with code 3. No pending state is kept because the success action
     * takes no arguments.
     */
    static void startVideoCall(ChatActivity target)
    {
        if (PermissionUtils.hasSelfPermissions(target, cameraCallPermissions))
        {
            target.takePhotoWithPermission();
        }
        else if (PermissionUtils.shouldShowRequestPermissionRationale(target, cameraCallPermissions))
        {
            target.showShootRationale(new ChatCameraRequest(target));
        }
        else
        {
            ActivityCompat.requestPermissions(target, cameraCallPermissions, 3);
        }
    }

    static void handlePermissionResult(ChatActivity target, int requestCode, int[] grantResult)
    {
        switch (requestCode)
        {
            case 2:
                // When the app targets an SDK below 23, the grant array is not relied on. The
                // current permission state decides instead, and a missing permission ends in the
                // denied callback.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, audioCallPermissions))
                {
                    target.onRecordPermissionDenied();
                    return;
                }

                // verifyPermissions needs every entry granted. A denial for which the system no
                // longer advises a rationale means the user chose never ask again.
                if (PermissionUtils.verifyPermissions(grantResult))
                {
                    // Null when no audio request is pending, and then a grant runs nothing.
                    if (pendingAudioRequest != null)
                    {
                        pendingAudioRequest.grant();
                    }
                }
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, audioCallPermissions))
                {
                    target.onRecordNeverAskAgain();
                }
                else
                {
                    target.onRecordPermissionDenied();
                }

                // Cleared on every outcome except the pre-23 early return above, which leaves it
                // set.
                pendingAudioRequest = null;
                break;

            case 3:
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, cameraCallPermissions))
                {
                    target.onShootPermissionDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResult))
                {
                    target.takePhotoWithPermission();
                }
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, cameraCallPermissions))
                {
                    target.onShootNeverAskAgain();
                }
                else
                {
                    target.onShootPermissionDenied();
                }
                break;

            // Shares the record denied and never-ask-again callbacks with code 2, but runs
            // callWithPermission on success.
            case 4:
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, audioRecordPermissions))
                {
                    target.onRecordPermissionDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResult))
                {
                    target.callWithPermission();
                }
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, audioRecordPermissions))
                {
                    target.onRecordNeverAskAgain();
                }
                else
                {
                    target.onRecordPermissionDenied();
                }
                break;

            default:
                break;
        }
    }

    private static final class ChatAudioRequest implements GrantableRequest
    {
        /**
         * Weak so that this request, held in the static field or by the activity's rationale
         * handling, does not keep a finished activity alive. Every callback does nothing once it
         * has been collected.
         */
        private final WeakReference<ChatActivity> activityRef;

        private final long chatId;

        private ChatAudioRequest(ChatActivity target, long chatId)
        {
            this.activityRef = new WeakReference<>(target);
            this.chatId = chatId;
        }

        @Override
        public void proceed()
        {
            ChatActivity target = activityRef.get();
            if (target == null)
            {
                return;
            }

            // Re-issues code 2 while pendingAudioRequest still holds this object, so its grant
            // runs on success.
            ActivityCompat.requestPermissions(target, audioCallPermissions, 2);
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

            target.recordWithPermission(chatId);
        }
    }

    /**
     * Camera counterpart without grant; the code 3 result calls takePhotoWithPermission directly.
     */
    private static final class ChatCameraRequest implements PermissionRequest
    {
        private final WeakReference<ChatActivity> activityRef;

        private ChatCameraRequest(ChatActivity target)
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

            ActivityCompat.requestPermissions(target, cameraCallPermissions, 3);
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
