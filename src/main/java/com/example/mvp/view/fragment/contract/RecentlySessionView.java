/*
 * View contract for the recent sessions list: refresh it, expose its RecentlySessionAdapter, and
 * signal data changes.
 */
package com.example.mvp.view.fragment.contract;

import com.example.adapter.RecentlySessionAdapter;
import com.example.mvp.base.BaseView;

public interface RecentlySessionView extends BaseView
{
    void refreshList();
    RecentlySessionAdapter getRecentlySessionAdapter();

    void notifyDataChanged();
}
