/*
 * Releasable contract of Roster operations: a remind flag, a state result with an admin flag, and
 * a deleted roster.
 */
package com.example.mvp.model.contract;

import com.example.bean.Roster;
import com.example.mvp.base.Releasable;

public interface RosterView extends Releasable {

    void showRemindResult(Roster roster, boolean remind);

    void showStateResult(Roster roster, boolean isAdmin);

    void showRosterDeleted(Roster roster);
}
