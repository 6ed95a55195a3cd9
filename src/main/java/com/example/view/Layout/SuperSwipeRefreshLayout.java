/*
 * Lays out a header container and one target child, shifting them by a shared offset so the header
 * slides down from above the top padding as the target is pulled. onInterceptTouchEvent takes over
 * a downward drag past the touch slop only while canPull holds. onTouchEvent turns the drag into
 * half-distance offsets and reports them to the pull listener; on release it either enters the
 * refreshing state or animates back to zero. Every offset change, from a move or from the 200 ms
 * animator, goes through setOffset, which requests layout so onLayout repositions both views.
 * While refreshing, new pulls are refused until setRefreshing(false).
 */
package com.example.view.Layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-down-to-refresh container for one scrolling child. A header view waits above the child;
 * once the child is scrolled to its top, dragging down pulls the header in. Releasing with the
 * whole header shown starts a refresh, which keeps the header shown until setRefreshing(false).
 */
public class SuperSwipeRefreshLayout extends ViewGroup {
    /**
     * Added as a child in the constructor, and getTarget skips it, so the target is whichever
     * other child comes first; setHeaderView keeps at most one header inside it.
     */
    private final FrameLayout headerContainer;
    private final int touchSlop;
    /**
     * Found lazily by getTarget and cached; once set it is not looked up again.
     */
    private View target;
    private boolean targetScrollWithLayout = true;
    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;
    private boolean refreshing;
    /**
     * Pixels the header is pulled down: 0 hides it just above the top padding, and the header's
     * measured height shows it fully.
     */
    private int offset;
    private float downY;
    private boolean dragging;
    /**
     * Last value sent to onPullEnable in the current gesture; reset to null on a down seen by
     * onInterceptTouchEvent, so the first move of a gesture always reports.
     */
    private Boolean pullEnabled;
    /**
     * Kept so that a new animation can cancel the running one before both write to offset.
     */
    private ValueAnimator animator;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerContainer = new FrameLayout(context);
        addView(headerContainer);
    }

    public void setHeaderView(View header) {
        // Removing first keeps the container to a single header, so its measured height is that
        // header's height.
        headerContainer.removeAllViews();
        headerContainer.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderViewBackgroundColor(int color) {
        headerContainer.setBackgroundColor(color);
    }

    /** With false the child stays in place and the header is pulled in over it. */
    public void setTargetScrollWithLayout(boolean scrollWithLayout) {
        targetScrollWithLayout = scrollWithLayout;
        if (!scrollWithLayout) {
            // Moves the container to the end of the drawing order, so the header draws over a
            // target that onLayout now leaves at the top.
            headerContainer.bringToFront();
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    /** Kept for the footer API; no screen offers pushing up to load more. */
    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushLoadMoreListener = listener;
    }

    /** Shows or hides the header; the listener is not called. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Uses the measured height, so a call before the first measure pass animates toward 0.
        animateOffsetTo(refreshing ? headerContainer.getMeasuredHeight() : 0);
    }

    private View getTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerContainer) {
                    target = getChildAt(i);
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both children share the content area inside the padding.
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (getTarget() != null) {
            getTarget().measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        // AT_MOST lets a wrap_content header take its own height, capped at the layout's content
        // height.
        headerContainer.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // The header's bottom edge sits at top + offset. Example: top padding 0, header 120 px,
        // offset 60: the header spans -60 to 60, half shown.
        headerContainer.layout(left, top + offset - headerContainer.getMeasuredHeight(), left + headerContainer.getMeasuredWidth(), top + offset);
        if (getTarget() != null) {
            // Only when the target scrolls with the layout does it move down with the header;
            // otherwise it stays at the top and the header covers it.
            int targetTop = top + (targetScrollWithLayout ? offset : 0);
            target.layout(left, targetTop, left + target.getMeasuredWidth(), targetTop + target.getMeasuredHeight());
        }
    }

    private boolean canPull() {
        // canScrollVertically(-1) false means the target is already at its top, the only state in
        // which a pull can start.
        return isEnabled() && !refreshing && getTarget() != null && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
            pullEnabled = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps the rest of the gesture here when no child consumed the
                // down.
                return canPull();
            case MotionEvent.ACTION_MOVE: {
                if (refreshing) {
                    return false;
                }
                // Half the finger's travel, so the pull feels damped.
                setOffset(Math.max(0, (int) ((ev.getY() - downY) / 2)));
                // True once a release would start a refresh.
                boolean enable = offset >= headerContainer.getMeasuredHeight();
                if (pullRefreshListener != null) {
                    pullRefreshListener.onPullDistance(offset);
                    // Fires only when the value changes within the gesture, so the listener sees
                    // transitions, not every move.
                    if (pullEnabled == null || pullEnabled != enable) {
                        pullRefreshListener.onPullEnable(enable);
                    }
                }
                pullEnabled = enable;
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                // Example with a 120 px header: release at offset 130 starts a refresh; at offset
                // 100 the header animates back. offset > 0 stops a header measured at 0 from
                // refreshing on a still release.
                if (!refreshing && offset > 0 && offset >= headerContainer.getMeasuredHeight()) {
                    // Animates to exactly the header height, so an overshoot settles back to the
                    // fully shown header before onRefresh is called.
                    setRefreshing(true);
                    if (pullRefreshListener != null) {
                        pullRefreshListener.onRefresh();
                    }
                } else if (!refreshing) {
                    animateOffsetTo(0);
                }
                return true;
            }
            default:
                return true;
        }
    }

    private void setOffset(int value) {
        offset = value;
        // The new offset takes effect only in onLayout, hence the layout request.
        requestLayout();
    }

    private void animateOffsetTo(int value) {
        if (animator != null) {
            animator.cancel();
        }
        // Each animation starts from the current offset, so an interrupted one continues smoothly.
        animator = ValueAnimator.ofInt(offset, value).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
    }
}
