/*
 * Turns incoming presence packets that carry a vCard update extension into a call to onVCardUpdate
 * with the sender's address. Subclasses supply that callback, and getFilter supplies the matching
 * filter to register alongside the listener.
 */
package com.example.t.vcard.listener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

import com.example.t.vcard.filter.VCardUpdateFilter;

/**
 * vCard Listener.
 *
 */
public abstract class VCardPresenceListener implements PacketListener {
    private static VCardUpdateFilter filter;

    /**
     * Lazily creates one filter that all listeners share.
     */
    public static VCardUpdateFilter getFilter() {
        if (filter == null) {
            filter = new VCardUpdateFilter();
        }
        return filter;
    }

    @Override
    public void processPacket(Packet packet) {
        // Checks the type and the extension again even though the filter already does, so the
        // callback only fires for vCard update presences even if the listener is registered with
        // another filter.
        if (packet instanceof Presence) {
            Presence presence = (Presence) packet;
            if (presence.getExtension("x", "vcard-temp:x:update") != null)
                onVCardUpdate(presence.getFrom());
        }
    }

    /**
     * vCard updated.
     *
     * @param user2  the UserID of vCard
     */
    protected abstract void onVCardUpdate(String user2);
}
