/*
 * Exposes the forward session adapter and a change notice, and receives the file service to show.
 */
package com.example.mvp.view.activity.contract;

import com.example.adapter.ForwardSessionAdapter;
import com.example.bean.ValueAddedService;
import com.example.mvp.base.BaseView;

public interface ForwardView extends BaseView {

    void notifyChanged();

    ForwardSessionAdapter getForwardAdapter();

    void showFileService(ValueAddedService.FileVAS vas);
}
