/*
 * Presenter shows a list of Roster objects. getService2 is redeclared from BaseView unchanged.
 */
package com.example.mvp.view.activity.contract;

import com.example.bean.Roster;
import com.example.mvp.base.BaseView;
import com.example.service.smack.SmackBridge;

import java.util.List;

public interface RosterView extends BaseView {

    void showRosters(List<Roster> rosters);

    @Override
    SmackBridge getService2();
}
