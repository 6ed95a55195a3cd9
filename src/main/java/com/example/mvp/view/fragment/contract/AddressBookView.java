/*
 * View contract for highlighting a tab by index and supplying a container view id.
 */
package com.example.mvp.view.fragment.contract;

import com.example.mvp.base.BaseView;

public interface AddressBookView extends BaseView
{
    void highlightTab(int tab);
    int getContainerId();
}
