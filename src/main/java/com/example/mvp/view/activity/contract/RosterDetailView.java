/*
 * Presenter shows a Roster object and, separately, a name string.
 */
package com.example.mvp.view.activity.contract;

import com.example.bean.Roster;
import com.example.mvp.base.BaseView;

public interface RosterDetailView extends BaseView {

    void showRoster(Roster roster);

    void showName(String name);
}
