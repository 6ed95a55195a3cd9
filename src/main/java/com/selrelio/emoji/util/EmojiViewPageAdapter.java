/*
 * Pages a fixed list of GridViews: each page object is the view itself, added to and removed from
 * the container by position.
 */
package com.selrelio.emoji.util;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class EmojiViewPageAdapter extends PagerAdapter {
	private List<GridView> mViews;

	public EmojiViewPageAdapter(List<GridView> mViews) {
		super();
		this.mViews = mViews;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Identity holds because instantiateItem returns the very view it added.
		return view == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}
}
