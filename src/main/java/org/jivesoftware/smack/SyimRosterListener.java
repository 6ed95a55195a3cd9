package org.jivesoftware.smack;

import java.util.Collection;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public abstract class SyimRosterListener implements RosterListener{

	public abstract void entriesAdded(Collection<String> addresses,Packet packet);
	/**
	 * Called when a roster entry has been deleted in the roster.
	 *
	 * @param addresses the XMPP addresses of the contacts that were deleted.
	 */
	public abstract void entriesDeleted(Collection<String> addresses, Packet packet);
	/**
	 * Called when a contact has been updated in the roster.
	 *
	 * @param addresses the XMPP addresses of the contacts that were updated.
	 */
	public abstract void entriesUpdated(Collection<String> addresses, Packet packet);
	/**
	 * Called when a presence change has been received.
	 *
	 * @param presence the presence change that occured. The
	 * Presence object will never be null.
	 */
	public abstract void presenceChanged(Presence presence, Packet packet);

	@Override
	public void entriesAdded(Collection<String> addresses) {
		entriesAdded(addresses, null);
	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
		entriesDeleted(addresses, null);
	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {
		entriesUpdated(addresses, null);
	}

	@Override
	public void presenceChanged(Presence presence) {
		presenceChanged(presence, null);
	}// presenceChanged
}//SyimRosterListener
