/*
 * Declares nothing beyond BaseView's activity and service getters.
 */
package com.example.mvp.view.activity.contract;

import com.example.mvp.base.BaseView;

public interface EmptyView extends BaseView {



}
