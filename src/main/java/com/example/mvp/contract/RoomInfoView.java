/*
 * Releasable contract with a single callback that receives a Room to show.
 */
package com.example.mvp.contract;

import com.example.bean.Room;
import com.example.mvp.base.Releasable;

public interface RoomInfoView extends Releasable {

    void showRoom(Room room);
}
