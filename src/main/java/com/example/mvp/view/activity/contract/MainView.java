/*
 * Lets a presenter read and set the current page, set a badge from a resource id and get the
 * fragment container id.
 */
package com.example.mvp.view.activity.contract;

import android.support.v4.app.Fragment;

import com.example.mvp.base.BaseView;
import com.example.mvp.view.fragment.impl.AddressBookFragment;
import com.example.mvp.view.fragment.impl.RecentlySessionFragment;
import com.example.mvp.view.fragment.impl.SettingFragment;

public interface MainView extends BaseView {
    /**
     * Implicitly static final. It lists the three page fragment classes in fixed order, built as a
     * raw array.
     */
    Class<? extends Fragment>[] pageFragments = new Class[]{RecentlySessionFragment.class, AddressBookFragment.class, SettingFragment.class};


    int getCurrentPage();

    void setCurrentPage(int position);

    void setBadge(int resId);

    int getContainerId();
}
