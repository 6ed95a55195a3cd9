/*
 * Handles the two mass-send calls of RosterListView. Each takes the SmackBridge from the wrapped
 * RosterListPresenter at call time. It then posts a Runnable through SyimApp.post that sends one
 * message per roster, addressed by the roster's server id and jid, and calls presenter.refresh at
 * the end.
 */
package com.example.mvp.presenter.impl;

import com.example.app.SyimApp;
import com.example.bean.Roster;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.RosterListView;
import com.example.mvp.presenter2.RosterListPresenter;
import com.example.service.smack.SmackBridge;

import java.util.List;

/**
 * Mass sending: one voice or text message to each selected roster, then the view is told.
 */
public class RosterListViewPresenter extends ViewLifecycleCallbacks<RosterListPresenter> implements RosterListView {

    public RosterListViewPresenter(RosterListPresenter presenter) {
        super(presenter);
    }

    @Override
    public void showRosters(final List<Roster> rosters, final int duration, final String path) {
        // Captured before posting, so the Runnable uses the bridge that existed when showRosters
        // was called.
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // Without a bridge nothing is sent, but refresh below still runs. An empty roster
                // list also sends nothing and only refreshes.
                if (bridge != null) {
                    for (Roster roster : rosters) {
                        // duration and path are passed unchanged for every roster, so three
                        // rosters give three voice messages for the same recording.
                        bridge.sendVoiceMessage(roster.getServerId(), roster.getJid(), duration, path, false, null);
                    }
                }
                presenter.refresh();
            }
        });
    }

    @Override
    public void showRosterList(final List<Roster> rosters, final String text) {
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                if (bridge != null) {
                    for (Roster roster : rosters) {
                        // The same text goes to each roster in list order.
                        bridge.sendTextMessage(roster.getServerId(), roster.getJid(), text, false, null);
                    }
                }
                presenter.refresh();
            }
        });
    }
}
