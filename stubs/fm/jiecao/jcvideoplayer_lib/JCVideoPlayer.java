package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the jiecao video player base: the process-wide action listener and the one
 * player that is playing.
 */
public abstract class JCVideoPlayer extends FrameLayout {

    static c userAction;
    static JCVideoPlayer current;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setJcUserAction(c action) {
        userAction = action;
    }

    /** releaseAllVideos: stops the player that is playing. */
    public static void t() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    abstract void release();
}
