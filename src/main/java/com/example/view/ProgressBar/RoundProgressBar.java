/*
 * Draws a round progress indicator: a filled base circle, an optional percentage, and a progress
 * arc over them. The arc is either a ring outline (style 0) or a filled wedge (style 1). Colors,
 * text size, ring width, max, the text flag and style come from the RoundProgressBar styled
 * attributes, with defaults. Max and progress are read and written under the object's lock.
 * setProgress redraws through postInvalidate, so it can be called from any thread.
 */
package com.example.view.ProgressBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.example.syim.R;

public class RoundProgressBar extends View {

    /**
     * 画笔对象
     */
    private Paint paint;
    /**
     * 圆环颜色
     */
    private int circleColor;
    /**
     * 圆环进度颜色
     */
    private int circleProgressColor;
    /**
     * 中间的字体颜色
     */
    private int textColor;
    /**
     * 中间的字体大小
     */
    private float textSize;
    /**
     * 圆环的宽度
     */
    private float roundWidth;
    /**
     * 最大进度
     */
    private int max;
    /**
     * 当前进度
     */
    private int progress;
    /**
     * 中间的字体是否要显示
     */

    private boolean showText;

    /**
     * 进度样式 0 空心 1 实心
     */
    private int style;
    private PointF center;
    private RectF bounds;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        max = 100;
        center = new PointF();
        bounds = new RectF();
        paint = new Paint();

        // Attributes are read by index into the RoundProgressBar styleable. Each getter returns
        // the default given here when its attribute is absent, and the array is recycled once
        // read.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // 获取自定义属性和默认值
        circleColor = mTypedArray.getColor(1, 0x55FFFFFF);
        circleProgressColor = mTypedArray.getColor(2, 0xAAFFFFFF);
        textColor = mTypedArray.getColor(5, 0xff00ff00);
        textSize = mTypedArray.getDimension(7, 15);
        roundWidth = mTypedArray.getDimension(3, 0);

        max = mTypedArray.getInteger(0, 100);
        showText = mTypedArray.getBoolean(6, false);
        style = mTypedArray.getInt(4, 1);

        progress = 0;

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        center.x = getWidth() / 2;
        center.y = getHeight() / 2; // 圆心坐标

        // A zero width is replaced once from the view size and kept in the field, so later size
        // changes do not alter it. Example: 200x120 gives 120/4 = 30.
        if (roundWidth == 0) {
            roundWidth = Math.min(getWidth(), getHeight()) / 4; // 圆环的宽度
        }
        // The radius is half of roundWidth, truncated to an int: 30 gives 15, and 25 gives 12.
        int radius = (int) roundWidth / 2; // 圆环的半径

        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true); // 设置抗锯齿

        canvas.drawCircle(center.x, center.y, radius, paint); // 画出圆

        // The percentage is drawn only for style 0 with showText set. Example: progress 45 of max
        // 100 gives 45%, centered by its measured width, with the baseline half the text size
        // below center.
        if (showText && style == 0) {

            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
            int percent = (int) (((float) progress / (float) max) * 100);
            float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

            canvas.drawText(percent + "%", center.x - textWidth / 2, center.y + textSize / 2, paint); // 画出进度百分比

        }

        paint.setColor(circleProgressColor);
        bounds.set(center.x - radius, center.y - radius, center.x
                + radius, center.y + radius); // 用于定义的圆弧的形状和大小的界限

        // The sweep starts at 270 degrees, the top, and grows clockwise. Integer math gives
        // 360*45/100 = 162 degrees for 45 of 100. A zero max draws no sweep instead of dividing by
        // zero. Style 1 skips drawing at zero progress, and any other style value draws no arc.
        switch (style) {
            case 0: {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(bounds, 270, max == 0 ? 0 : 360 * progress / max, false, paint); // 根据进度画圆弧
                break;
            }
            case 1: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0) {
                    canvas.drawArc(bounds, 270, max == 0 ? 0 : 360 * progress / max, true, paint); // 根据进度画圆弧
                }
                break;
            }
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Negative values throw; zero is allowed and gives an empty arc.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Negative progress throws. Values above max are clamped, so 150 with max 100 stores 100.
        // After the clamp, any non-negative input is stored and triggers a redraw.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    /**
     * The color and size setters only store the value; the change shows on the next draw.
     */
    public int getCricleColor() {
        return circleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
