/*
 * View contract for refreshing the main server list and exposing its MainServerAdapter.
 */
package com.example.mvp.view.fragment.contract;

import com.example.adapter.MainServerAdapter;
import com.example.mvp.base.BaseView;

public interface MainServerView extends BaseView {
    void refreshList();
    MainServerAdapter getMainServerAdapter();
}
