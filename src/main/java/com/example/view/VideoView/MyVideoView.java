/*
 * A VideoView that stretches to whatever size its parent offers, and that switches the hosting
 * window between full screen in landscape and a fixed-height strip outside full screen in
 * portrait. Measuring keeps the parent's size, while the orientation handler swaps the view's
 * layout params and the window flags.
 */
package com.example.view.VideoView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.example.util.DensityUtil;

public class MyVideoView extends VideoView {
    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure sizes the view to the video's aspect ratio, and these lines replace that
        // result with the parent's offered size. For example, an exact 1080×600 spec gives
        // 1080×600 for a 16:9 video, and an UNSPECIFIED spec gives 0.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(width, height);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Requires the view to have been created with an Activity context; any other Context makes
        // this cast throw ClassCastException.
        Activity activity = (Activity) getContext();

        Window window = activity.getWindow();
        // The view receives this call only when its activity handles orientation changes itself
        // rather than being recreated.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // Force-not-fullscreen is cleared before fullscreen is added so the two flags are
            // never both set, and portrait does the reverse. Orientations other than these two
            // change nothing.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(300)));
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        }
        System.out.println("======onConfigurationChanged===");
    }
}
