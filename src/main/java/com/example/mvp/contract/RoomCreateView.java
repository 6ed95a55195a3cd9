/*
 * Releasable contract for room creation: dismissing progress, a creation result with members map
 * and jid array, and a created room with its roster jids.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;
import java.util.HashMap;

public interface RoomCreateView extends Releasable {

    void dismissProgress();

    void showCreateResult(String jid, String title, String desc, HashMap<String, String> members, String[] jids);

    void showCreated(String roomId, String roomName, String message, String[] rosters);
}
