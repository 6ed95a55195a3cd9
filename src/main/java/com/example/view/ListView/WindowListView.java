/*
 * A ListView whose width is fixed exactly to its widest item plus horizontal padding; the height
 * spec is passed through unchanged.
 */
package com.example.view.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WindowListView extends ListView {

    public WindowListView(Context context) {
        super(context);
    }

    public WindowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(getMaxWidthOfChildren() + getPaddingLeft() + getPaddingRight(), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec2, heightMeasureSpec);
    }

    /**
     * Measures every adapter item unconstrained, passing the previous view back as convertView,
     * and returns the largest width. An adapter must be set before the first measure. Example:
     * items 120, 80 and 150px wide with 8px padding on each side give an exact width of 166.
     */
    private int getMaxWidthOfChildren() {
        int maxWidth = 0;
        View view = null;
        int count = getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            view = getAdapter().getView(i, view, this);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            if (view.getMeasuredWidth() > maxWidth) maxWidth = view.getMeasuredWidth();
        }
        return maxWidth;
    }

}
