/*
 * Releasable contract of Room operations: rosters, remind flag, exit, delete, block and kick, plus
 * a user check by server, jid and port and an invite by server and jid.
 */
package com.example.mvp.model.contract;

import com.example.bean.Room;
import com.example.mvp.base.Releasable;

public interface RoomView extends Releasable {

    void showRosters(Room room);

    void showRemindResult(Room room, boolean remind);

    void showExitResult(Room room);

    void showDeleteResult(Room room);

    void showBlockResult(Room room);

    void showKickResult(Room room, String jid);

    void showUserCheck(String serverId, String jid, int port);

    void showInviteResult(String serverId, String jid);
}
