/*
 * Draws a ring progress indicator with a percentage in the middle and up to two hint lines above
 * and below it. onDraw derives a side length from the view size and draws a grey full circle. It
 * then overlays an orange arc for progress/maxProgress, starting at the top, and sizes every text
 * from that side. setProgress, setProgressNotInUiThread and setMaxSize store the value and request
 * a redraw; the other setters take effect on the next draw.
 */
package com.example.view.ProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.example.util.DensityUtil;

public class CircleProgressView extends View {

    private static final String TAG = "CircleProgressView";
    private final Context context;


    /**
     * 占用控件的最大宽高
     */
    private int maxSize = 20;

    /**
     * Ring thickness in pixels. The arc bounds are inset by half of it, 8/2 = 4px on each edge, so
     * the stroke stays inside the view.
     */
    private final int strokeWidth = 8;

    private final int textStrokeWidth = 2;

    /**
     * 最大进度 默认为100
     */
    private int maxProgress = 100;

    /**
     * 已完成进度
     */
    private int progress = 30;

    private final Paint paint;
    private final RectF arcBounds;

    /**
     * 提示文字1
     */
    private String hintText1;
    /**
     * 提示文字2
     */
    private String hintText2;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int measuredWidth = getWidth();
        int measuredHeight = getHeight();

        // Only a non-square view is shrunk: its side becomes the smaller dimension, capped further
        // by DensityUtil.dpToPx(maxSize). Example: 300x200 gives 200, or less if the cap is
        // smaller. A square view keeps its full size with no cap. Drawing starts at the top-left
        // corner, not at the center.
        if (measuredWidth != measuredHeight) {
            int minSize = Math.min(measuredWidth, measuredHeight);
            minSize = Math.min(minSize, DensityUtil.dpToPx(maxSize));

            measuredHeight = minSize;
            measuredWidth = measuredHeight;

        }

        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(233, 233, 233));
        canvas.drawColor(Color.TRANSPARENT);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        arcBounds.left = strokeWidth / 2;
        arcBounds.top = strokeWidth / 2;
        arcBounds.right = measuredWidth - strokeWidth / 2;
        arcBounds.bottom = measuredHeight - strokeWidth / 2;

        /* 画进度圆圈 */
        canvas.drawArc(arcBounds, -90, 360, false, paint);
        paint.setColor(Color.rgb(248, 96, 48));
        // The sweep starts at -90 degrees, the top, and runs clockwise by the progress fraction.
        // The 0.0f forces float division, so 30 of 100 gives 108 degrees instead of 0.
        canvas.drawArc(arcBounds, -90, progress / (maxProgress + 0.0f) * 360, false, paint);

        /* 写百分比 */
        paint.setStrokeWidth(textStrokeWidth);
        String text = progress + "%";
        // The percent text is a quarter of the side. On a 200px side it is 50px high, with its
        // baseline at 100+25 = 125, centered by its measured width.
        int textHeight = measuredHeight / 4;
        paint.setTextSize(textHeight);
        int textWidth = (int) paint.measureText(text, 0, text.length());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, measuredWidth / 2 - textWidth / 2, measuredHeight / 2 + textHeight
                / 2, paint);

        /* 写其余文字 */
        // 提示文字1
        if (!TextUtils.isEmpty(hintText1)) {
            paint.setStrokeWidth(textStrokeWidth);
            text = hintText1;
            // Hints are an eighth of the side. On 200px they are 25px high, with the first
            // baseline at 50+12 = 62 and the second at 150+12 = 162. The grey set for the first
            // hint stays active for the second.
            textHeight = measuredHeight / 8;
            paint.setTextSize(textHeight);
            paint.setColor(Color.rgb(153, 153, 153));
            textWidth = (int) paint.measureText(text, 0, text.length());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(text, measuredWidth / 2 - textWidth / 2, measuredHeight / 4 + textHeight
                    / 2, paint);
        }

        // 提示文字2
        if (!TextUtils.isEmpty(hintText2)) {
            paint.setStrokeWidth(textStrokeWidth);
            text = hintText2;
            textHeight = measuredHeight / 8;
            paint.setTextSize(textHeight);
            textWidth = (int) paint.measureText(text, 0, text.length());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(text, measuredWidth / 2 - textWidth / 2, measuredHeight * 3 / 4 + textHeight / 2, paint);
        }
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        postInvalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Redraws with postInvalidate, which may be called off the UI thread, whereas setProgress uses
     * invalidate.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    public String getmTxtHint1() {
        return hintText1;
    }

    public void setmTxtHint1(String mTxtHint1) {
        this.hintText1 = mTxtHint1;
    }

    public String getmTxtHint2() {
        return hintText2;
    }

    public void setmTxtHint2(String mTxtHint2) {
        this.hintText2 = mTxtHint2;
    }

}
