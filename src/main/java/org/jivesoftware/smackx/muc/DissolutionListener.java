package org.jivesoftware.smackx.muc;

import org.jivesoftware.smack.packet.Packet;

public interface DissolutionListener
{

  /**
   * 销毁 消息
   * Called when a room is dissolved.
   *
   * @param room The name of the room.
   * @param packet The received packet.
   */
  public void dissolution(String room,Packet packet);

}
