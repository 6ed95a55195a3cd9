/*
 * A GridView that measures tall enough to show all its rows, for placing inside a scrolling
 * parent. refresh pushes adapter changes through and forces a new measure and redraw.
 */
package com.example.view.AbsListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

public class WrapContentGridView extends GridView {

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height constraint with AT_MOST and a very large size, so the grid
        // reports the full height of its content instead of fitting and scrolling. The shift by 2
        // keeps the size within the bits MeasureSpec leaves for size after the mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void refresh() {
        ListAdapter adapter = getAdapter();
        // Only BaseAdapter exposes notifyDataSetChanged; other adapters just get the relayout and
        // redraw.
        if (adapter != null && adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        requestLayout();
        invalidate();
    }

}
