/*
 * Adds sections to the swipe menu list. setAdapter keeps the adapter when it is a
 * SectionedAdapter, the click wrapper turns raw list positions into section and child, and
 * dispatchDraw paints the first visible section's header over the top of the list after the rows
 * are drawn. The pinned header view is reused from frame to frame as the adapter's convertView and
 * dropped when the adapter changes. When the next section's header scrolls up against it, the
 * pinned header moves up by the overlap, so it looks pushed away.
 */
package com.galrivex.phsm.PinnedSwipeMenuListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.galrivex.phsm.PinnedHeaderListView;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenuListView;

/**
 * Swipe menu list for a sectioned adapter: the header of the section at the top stays pinned
 * while its rows scroll, and clicks are reported as section and position in the section
 * (section -1 for the list's own header views, with their index).
 */
public class PinnedHeaderSwipeMenuListView extends SwipeMenuListView {

    /** Row clicks (section -1 for a list header view) and section header clicks. */
    public interface OnPinnedItemClickListener {
        /**
         * Routes to the five-argument onItemClick, so an implementation can override either name.
         */
        default void onPinnedItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
            onItemClick(parent, view, section, position, id);
        }

        default void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
        }

        default void onPinnedHeaderClick(AdapterView<?> parent, View view, int section, long id) {
            onHeaderClick(parent, view, section, id);
        }

        /**
         * Header clicks end in the four-argument onItemClick unless one of the header methods is
         * overridden.
         */
        default void onHeaderClick(AdapterView<?> parent, View view, int section, long id) {
            onItemClick(parent, view, section, id);
        }

        default void onItemClick(AdapterView<?> parent, View view, int section, long id) {
        }
    }

    private PinnedHeaderListView.SectionedAdapter sectionedAdapter;
    private View pinnedHeader;

    public PinnedHeaderSwipeMenuListView(Context context) {
        super(context);
    }

    public PinnedHeaderSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderSwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The unwrapped adapter is kept, so its positions match the list's positions minus the
        // header views. Any other adapter gives null, which turns off pinning and reports clicks
        // in section 0.
        sectionedAdapter = adapter instanceof PinnedHeaderListView.SectionedAdapter ? (PinnedHeaderListView.SectionedAdapter) adapter : null;
        // Dropped so that a view from the old adapter is never passed as convertView to the new
        // one.
        pinnedHeader = null;
        super.setAdapter(adapter);
    }

    public void setOnItemClickListener(final OnPinnedItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
                // Example: with 2 header views, raw position 3 is adapter position 1. Negative
                // means a list header, reported with section -1 and its raw index.
                int position = rawPosition - getHeaderViewsCount();
                if (position < 0) {
                    listener.onPinnedItemClick(parent, view, -1, rawPosition, id);
                } else if (sectionedAdapter == null) {
                    listener.onPinnedItemClick(parent, view, 0, position, id);
                } else if (position < sectionedAdapter.getCount()) {
                    int section = sectionedAdapter.getSectionIndex(position);
                    int child = sectionedAdapter.getPositionInSection(position);
                    if (child == -1) {
                        listener.onPinnedHeaderClick(parent, view, section, id);
                    } else {
                        listener.onPinnedItemClick(parent, view, section, child, id);
                    }
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Adapter position of the first visible row; negative while a list header view is at the
        // top, which skips pinning.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (sectionedAdapter == null || getChildCount() == 0 || first < 0 || first >= sectionedAdapter.getCount()) {
            return;
        }
        int section = sectionedAdapter.getSectionIndex(first);
        if (section < 0) {
            return;
        }
        // The previous pinned view goes back in as convertView, so the adapter can rebind it
        // instead of inflating a new one.
        pinnedHeader = sectionedAdapter.getSectionView(section, pinnedHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // A fixed layout height is used exactly; otherwise the header is measured unconstrained
        // and takes its own height.
        int height = pinnedHeader.getLayoutParams() != null && pinnedHeader.getLayoutParams().height > 0
                ? MeasureSpec.makeMeasureSpec(pinnedHeader.getLayoutParams().height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height);
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
        float offset = 0;
        // Child 1 is the row at position first + 1.
        View next = getChildAt(1);
        // Example: pinned header 60 px high, next section header's top at 40: offset is -20, so
        // the pinned header is drawn 20 px higher.
        if (next != null && first + 1 < sectionedAdapter.getCount() && sectionedAdapter.isSectionHeader(first + 1)
                && next.getTop() < pinnedHeader.getMeasuredHeight()) {
            offset = next.getTop() - pinnedHeader.getMeasuredHeight();
        }
        // Saving and restoring keeps the translation from affecting anything drawn later.
        int saved = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
