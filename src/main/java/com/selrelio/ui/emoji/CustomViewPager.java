/*
 * ViewPager that lets a nested ViewPager take a horizontal drag until that inner pager reaches its
 * first or last page, then handles the drag itself.
 */
package com.selrelio.ui.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewPager(Context context) {
		super(context);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v != this && v instanceof ViewPager) {
			ViewPager viewPager = (ViewPager) v;
			int currentitem = viewPager.getCurrentItem();
			// the inner pager scrolls unless it is already at the edge it is dragged past
			return (currentitem != (viewPager.getAdapter().getCount() - 1) || dx >= 0)
					&& (currentitem != 0 || dx <= 0);
		}
		// Views that are not inner pagers, and this pager itself, use the default check.
		return super.canScroll(v, checkV, dx, x, y);

	}
}
