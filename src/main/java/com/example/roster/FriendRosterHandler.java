/*
 * Extends SmackImpl so that server roster changes are copied into the local roster table through
 * the content provider. rosterJids holds only the jids whose entry has subscription type both.
 * Added and updated entries go through saveEntries, which writes the row and adjusts the set.
 * Deleted entries leave both the set and the table. A presence change rewrites the sender's row
 * and, for a both-way friend who is available, resends missed chats.
 */
package com.example.roster;

import android.support.annotation.NonNull;

import com.example.bean.User;
import com.example.bean.Utils.RosterUtil;
import com.example.manager.VoipManager;
import com.example.service.smack.SmackBridge;
import com.example.syim.contract.ProviderUris;

import java.util.Collection;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

/**
 * The account connection the service creates: keeps the local friend table and the friend set
 * (both-way subscriptions) in step with the server roster, resends unconfirmed messages when a
 * friend comes online, and handles delivery receipts.
 */
public class FriendRosterHandler extends SmackImpl {

    public FriendRosterHandler(@NonNull SmackBridge chatService, User user) {
        super(chatService, user);
    }

    @Override
    protected boolean isNotBothNotifyEnabled() {
        return true;
    }

    @Override
    protected void onReceiptReceived2(String from, String to, String id, Packet packet) {
        onDeliveryReceipt(from, to, id, packet);
    }

    @Override
    protected void onRosterEntriesAdded(Collection<String> addresses, Packet packet) {
        saveEntries(addresses);
    }

    @Override
    protected void onRosterEntriesUpdated(Collection<String> addresses, Packet packet) {
        saveEntries(addresses);
    }

    @Override
    protected void onRosterEntriesDeleted(Collection<String> addresses, Packet packet) {
        // The local row is keyed by the jid together with xmppPort, the same key saveEntries
        // reads.
        for (String jid : addresses) {
            rosterJids.remove(jid);
            RosterUtil.deleteRoster(jid, xmppPort);
        }
    }

    @Override
    protected void onPresenceChanged(Presence presence, Packet packet) {
        // A presence comes from a full jid with a resource, and only the part before the first
        // slash matches roster entries and rosterJids. A presence with no sender, or from someone
        // not in the roster, is ignored.
        String jid = presence.getFrom() == null ? null : presence.getFrom().split("/")[0];
        RosterEntry entry = jid == null ? null : roster.getEntry(jid);
        if (entry == null) {
            return;
        }
        chatService.getContentResolver().insert(ProviderUris.RosterUri.CONTENT_URI, rosterEntryToValues(entry));
        // Only both-way friends get their missed chats resent, and only on an available presence.
        // An unavailable one only updates the row.
        if (presence.isAvailable() && rosterJids.contains(jid)) {
            sendMissedChats(jid);
        }
    }

    @Override
    protected boolean isVoipActive() {
        return VoipManager.getInstance(chatService).isStarted();
    }

    private void saveEntries(Collection<String> addresses) {
        for (String jid : addresses) {
            RosterEntry entry = roster.getEntry(jid);
            if (entry == null) {
                continue;
            }
            com.example.bean.Roster local = RosterUtil.getRoster(jid, xmppPort);
            // Read before the insert below overwrites the row. This is why the friend-added
            // message goes out only when the subscription first becomes both; a later update that
            // is still both sends nothing.
            boolean wasFriend = local != null && "both".equals(local.getSubscription());
            chatService.getContentResolver().insert(ProviderUris.RosterUri.CONTENT_URI, rosterEntryToValues(entry));
            if (entry.getType() == RosterPacket.ItemType.both) {
                rosterJids.add(jid);
                if (!wasFriend) {
                    sendFriendAddedMessage(jid);
                }
            } else {
                // Any other subscription type drops the jid from the friend set, but its row
                // stays, now holding the new type.
                rosterJids.remove(jid);
            }
        }
    }
}
