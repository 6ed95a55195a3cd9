/*
 * Adds a constant array of three guide drawable ids, which is implicitly public static final as an
 * interface field.
 */
package com.example.mvp.view.activity.contract;

import com.example.mvp.base.BaseView;
import com.example.syim.R;

public interface GuideView extends BaseView {

	int[] guideImages = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

}
