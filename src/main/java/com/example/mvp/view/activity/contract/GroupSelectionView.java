/*
 * refresh returns the selection adapter to the presenter, and notifyChanged signals a change.
 */
package com.example.mvp.view.activity.contract;

import com.example.adapter.RosterSelectionAdapter;
import com.example.mvp.base.BaseView;

public interface GroupSelectionView extends BaseView {

    RosterSelectionAdapter refresh();

    void notifyChanged();

}
