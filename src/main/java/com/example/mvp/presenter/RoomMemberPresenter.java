/*
 * Fetches a room's members through the connection and shows them without the room owner. With no
 * connection it shows null at once, on the calling thread.
 */
package com.example.mvp.presenter;

import com.example.app.SyimApp;
import com.example.bean.Room;
import com.example.bean.Roster;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.RoomInfoView;
import com.example.service.smack.SmackBridge;

import java.util.List;

public class RoomMemberPresenter extends ViewLifecycleCallbacks<com.example.mvp.presenter2.RoomMemberPresenter> implements RoomInfoView {

    public RoomMemberPresenter(com.example.mvp.presenter2.RoomMemberPresenter presenter) {
        super(presenter);
    }

    @Override
    public void showRoom(final Room room) {
        final SmackBridge bridge = presenter.getService();
        if (bridge == null) {
            showRoster(null);
        } else {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    List<Roster> rosterList = bridge.getRoomRosters(room);
                    // Removes only the first roster whose jid equals the owner jid. The break
                    // right after remove stops the for-each iterator from throwing
                    // ConcurrentModificationException on its next step.
                    for (Roster roster : rosterList) {
                        if (roster.getJid().equals(room.getOwnerJid())) {
                            rosterList.remove(roster);
                            break;
                        }
                    }
                    showRoster(rosterList);
                }
            });
        }
    }

    public void showRoster(List<Roster> rosterList) {
        this.presenter.showRoster(rosterList);
    }
}
