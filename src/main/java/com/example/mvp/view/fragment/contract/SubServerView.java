/*
 * View contract for refreshing the sub server list and exposing its SubServerAdapter.
 */
package com.example.mvp.view.fragment.contract;

import com.example.adapter.SubServerAdapter;
import com.example.mvp.base.BaseView;

public interface SubServerView extends BaseView {
    void refreshList();
    SubServerAdapter getSubServerAdapter();
}
