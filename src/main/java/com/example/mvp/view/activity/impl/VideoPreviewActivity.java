/*
 * Plays a chat message's locally stored video full screen. The Chat comes from saved state, or
 * from the starting or any later intent, under "video_chat". loadVideoFromBundle finishes the
 * screen when no usable file path is found; otherwise it hands the file URI to the player and sets
 * up the thumbnail. A UserActionListener registered on JCVideoPlayer logs each player event. For
 * event type 1 it also shows an error dialog whose dismissal with id 0 closes the screen.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.example.bean.Chat;
import com.example.log.AppLog;
import com.example.mvp.base.MvpNothingActivity;
import com.example.syim.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;

/**
 * 视频预览页
 */
public class VideoPreviewActivity extends MvpNothingActivity {

    @BindView(R.id.vVideoView)
    JCVideoPlayerStandard vVideoView;

    private Chat chat;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Dialog id for the playback-error dialog; onMessageDialogDismissed finishes the screen only
     * for this value, 0.
     */
    private final int defaultCode = 0;

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    private final String tag = VideoPreviewActivity.class.getSimpleName();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_preview;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A saved-state bundle takes precedence over the launch extras, so after recreation the
        // Chat saved in onSaveInstanceState is reloaded.
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        loadVideoFromBundle(bundle);
        // Set through a static setter on each creation and removed again in onDestroy.
        JCVideoPlayer.setJcUserAction(new UserActionListener());
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Skipped when no Chat was loaded, which is the case where loading already finished the
        // screen.
        if (chat != null) {
            bundle.putParcelable("video_chat", chat);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the current video; if its extras lack a usable Chat, the screen
        // finishes.
        loadVideoFromBundle(intent.getExtras());
    }

    private void loadVideoFromBundle(Bundle bundle) {
        if (bundle == null) {
            finish();
            return;
        }
        Chat old = chat;
        // The Chat is replaced before validation, so a failed load leaves chat null or holding the
        // rejected entry.
        chat = (Chat) bundle.getParcelable("video_chat");
        if (chat == null || TextUtils.isEmpty(chat.getFileLocalPath())) {
            finish();
            return;
        }

        String uri = Uri.fromFile(new File(chat.getFileLocalPath())).toString();

        vVideoView.a(uri, 2, getString(R.string.video_play));
        // Without a thumbnail path, the shape_video_unload drawable is shown. Otherwise Glide
        // loads the thumbnail file with that drawable as placeholder, and only this branch hides
        // the fullscreen button.
        if (TextUtils.isEmpty(chat.getThumbnailPath())) {
            vVideoView.aa.setImageResource(R.drawable.shape_video_unload);
        } else {
            Glide.with(getApplicationContext()).load(new File(chat.getThumbnailPath())).placeholder(R.drawable.shape_video_unload).into(vVideoView.aa);
            vVideoView.setFullscreenButtonVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onMessageDialogDismissed(int i) {
        super.onMessageDialogDismissed(i);
        // Only the dialog shown with defaultCode (0) closes the screen; other dialog ids are
        // handled by the base class alone.
        if (i == 0) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JCVideoPlayer.t();
    }

    @Override
    protected void onDestroy() {
        // Clears the static listener so the library stops holding this activity's inner listener
        // once it is destroyed.
        JCVideoPlayer.setJcUserAction(null);
        super.onDestroy();
    }

    /**
     * An inner class, so it can call showMessageDialog and read defaultCode on the activity.
     */
    class UserActionListener implements fm.jiecao.jcvideoplayer_lib.c {
        UserActionListener() {
        }

        private String formatEventInfo(String url, int screen, Object... objects) {
            StringBuilder sb = new StringBuilder();
            sb.append(" title is : ");
            sb.append(objects.length == 0 ? "" : objects[0]);
            sb.append(" url is : ");
            sb.append(url);
            sb.append(" screen is : ");
            sb.append(screen);
            return sb.toString();
        }

        @Override
        public void a(int type, String url, int screen, Object... objects) {
            // Types 0 to 12 are matched first. Anything else falls into a second switch for 101
            // and 102, and is otherwise logged as "unknow".
            switch (type) {
                case 0:
                    AppLog.info("USER_EVENT", "ON_CLICK_START_ICON - 点击开始 " + formatEventInfo(url, screen, objects));
                    return;
                case 1:
                    // Type 1 is the only event that changes the UI: it shows the video_error
                    // dialog under defaultCode before logging.
                    showMessageDialog(defaultCode, R.string.hint, R.string.video_error);
                    AppLog.info("USER_EVENT", "ON_CLICK_START_ERROR - 点击开始异常 " + formatEventInfo(url, screen, objects));
                    return;
                case 2:
                    AppLog.info("USER_EVENT", "ON_CLICK_START_AUTO_COMPLETE -- " + " " + formatEventInfo(url, screen, objects));
                    return;
                case 3:
                    AppLog.info("USER_EVENT", "ON_CLICK_PAUSE" + formatEventInfo(url, screen, objects));
                    return;
                case 4:
                    AppLog.info("USER_EVENT", "ON_CLICK_RESUME" + formatEventInfo(url, screen, objects));
                    return;
                case 5:
                    AppLog.info("USER_EVENT", "ON_SEEK_POSITION" + formatEventInfo(url, screen, objects));
                    return;
                case 6:
                    AppLog.info("USER_EVENT", "ON_AUTO_COMPLETE" + formatEventInfo(url, screen, objects));
                    return;
                case 7:
                    AppLog.info("USER_EVENT", "ON_ENTER_FULLSCREEN" + formatEventInfo(url, screen, objects));
                    return;
                case 8:
                    AppLog.info("USER_EVENT", "ON_QUIT_FULLSCREEN" + formatEventInfo(url, screen, objects));
                    return;
                case 9:
                    AppLog.info("USER_EVENT", "ON_ENTER_TINYSCREEN" + formatEventInfo(url, screen, objects));
                    return;
                case 10:
                    AppLog.info("USER_EVENT", "ON_QUIT_TINYSCREEN" + formatEventInfo(url, screen, objects));
                    return;
                case 11:
                    AppLog.info("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_VOLUME" + formatEventInfo(url, screen, objects));
                    return;
                case 12:
                    AppLog.info("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_POSITION" + formatEventInfo(url, screen, objects));
                    return;
                default:
                    switch (type) {
                        case 101:
                            AppLog.info("USER_EVENT", "ON_CLICK_START_THUMB" + formatEventInfo(url, screen, objects));
                            return;
                        case 102:
                            AppLog.info("USER_EVENT", "ON_CLICK_BLANK" + formatEventInfo(url, screen, objects));
                            return;
                        default:
                            AppLog.info("USER_EVENT", "unknow");
                            return;
                    }
            }
        }
    }
}
