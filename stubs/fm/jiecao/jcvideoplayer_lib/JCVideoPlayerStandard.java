package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Stand-in for the jiecao standard player, backed by a VideoView: a thumbnail (aa) with a play
 * button; tapping the playing video pauses or resumes it.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    /** thumbImageView */
    public ImageView aa;
    private final VideoView videoView;
    private final ImageView startButton;
    private String url;
    private int screen;
    private Object[] objects = new Object[0];

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        aa = new ImageView(context);
        aa.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(aa, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    event(3);
                } else {
                    videoView.start();
                    event(4);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showIdle();
                event(6);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                event(1);
                return true;
            }
        });
    }

    /** setUp(url, screen, objects) */
    public boolean a(String url, int screen, Object... objects) {
        this.url = url;
        this.screen = screen;
        this.objects = objects;
        showIdle();
        // This stub always gives true, even when the same URL is set again, while the library's
        // setUp gives false in that case.
        return true;
    }

    /** This player has no fullscreen button. */
    public void setFullscreenButtonVisibility(int visibility) {
    }

    private void start() {
        if (TextUtils.isEmpty(url)) {
            event(1);
            return;
        }
        if (current != null && current != this) {
            t();
        }
        current = this;
        event(0);
        aa.setVisibility(GONE);
        startButton.setVisibility(GONE);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    private void showIdle() {
        aa.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
    }

    @Override
    void release() {
        videoView.stopPlayback();
        showIdle();
    }

    private void event(int type) {
        if (userAction != null) {
            userAction.a(type, url, screen, objects);
        }
    }
}
