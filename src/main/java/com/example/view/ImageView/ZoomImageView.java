/*
 * Keeps its own Matrix for the picture. fit resets the matrix to the fitted scale whenever the
 * drawable or the frame changes. The scale and gesture detectors then change that matrix through
 * zoomBy and postTranslate. Each change ends in keepInView, which pushes the matrix to the view.
 * fitScale is the lower bound for zoom and the reference point for deciding whether the picture
 * counts as zoomed.
 */
package com.example.view.ImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Picture view for the preview pager: the picture is fitted into the view, pinch or double tap
 * zooms it (up to 4 times the fitted size), a drag pans it while zoomed, and a single tap goes to
 * the click listener.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    private final float[] values = new float[9];
    /**
     * The scale at which the whole picture fits the view. Zoom is kept between this value and
     * MAX_ZOOM times it.
     */
    private float fitScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnZoomImageViewClickListener clickListener;

    public ZoomImageView(Context context) {
        super(context);
        // MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(ZoomImageView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles between the fitted size and twice that size, centred on the
                // tap point.
                float target = isZoomed() ? fitScale : fitScale * 2;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (isZoomed()) {
                    // The scroll distances are the finger's movement reversed, so negating them
                    // moves the picture with the finger.
                    matrix.postTranslate(-dx, -dy);
                    keepInView();
                }
                return true;
            }
        });
    }

    public void setOnZoomImageViewClickListener(OnZoomImageViewClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A new picture is refitted, which discards any zoom or pan from the previous one.
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fit();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The picture is refitted on every layout, because the fitted scale depends on the view's
        // size.
        fit();
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the pager must not take the drag for a page change.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(isZoomed());
        }
        // Returning true keeps this view receiving the rest of the gesture's events.
        return true;
    }

    private void fit() {
        Drawable d = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The matrix can still be null if the ImageView constructor calls an overridden setter,
        // because field initialisers run after super(). Until the view and the drawable both have
        // a size, there is nothing to fit.
        if (matrix == null || d == null || w <= 0 || h <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // For a 1080x1920 view and a 2000x1000 picture, fitScale is min(0.54, 1.92) = 0.54. The
        // picture is drawn 1080x540 and moved down (1920 - 540) / 2 = 690.
        fitScale = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((w - d.getIntrinsicWidth() * fitScale) / 2f, (h - d.getIntrinsicHeight() * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    private float getScale() {
        matrix.getValues(values);
        // The X scale stands for the whole zoom because the matrix is only ever scaled uniformly
        // and translated.
        return values[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // The 1 percent margin stops float rounding after zooming back out from counting as still
        // zoomed.
        return getScale() > fitScale * 1.01f;
    }

    private void zoomBy(float factor, float x, float y) {
        if (getDrawable() == null) {
            return;
        }
        // The target scale is clamped, and the factor is then recomputed so the scale lands
        // exactly on the clamp. With fitScale 0.5, scale 1.8 and factor 1.5, the target 2.7 is
        // limited to 2.0 and the factor becomes 2.0 / 1.8.
        float scale = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, getScale() * factor));
        factor = scale / getScale();
        matrix.postScale(factor, factor, x, y);
        keepInView();
    }

    /** Centres the picture on an axis where it is smaller than the view, else closes any gap. */
    private void keepInView() {
        Drawable d = getDrawable();
        bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(bounds);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        matrix.postTranslate(shift(bounds.left, bounds.right, w), shift(bounds.top, bounds.bottom, h));
        setImageMatrix(matrix);
    }

    /**
     * Returns the shift for one axis. With size 1000: a span of 100..1100 fits, so it is centred
     * by shifting -100. A span of -700..900 leaves a gap at the end and shifts +100. A span of
     * -200..1400 covers the view and shifts 0.
     */
    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    public interface OnZoomImageViewClickListener {
        void onClick(View view);
    }
}
