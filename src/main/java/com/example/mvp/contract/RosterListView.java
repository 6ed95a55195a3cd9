/*
 * Releasable contract with two ways to show a Roster list, one with a duration and path, one with
 * a text.
 */
package com.example.mvp.contract;

import com.example.bean.Roster;
import com.example.mvp.base.Releasable;

import java.util.List;

public interface RosterListView extends Releasable {

    void showRosters(List<Roster> rosters, int duration, String path);

    void showRosterList(List<Roster> rosters, String text);
}
