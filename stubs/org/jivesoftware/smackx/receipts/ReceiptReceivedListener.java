// Stand-in for the receipt listener of the Smack fork this app was built on (absent from Smack 3.2.1).
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.Packet;

/**
 * Told of each XEP-0184 receipt: its sender, addressee, the id of the receipted message and the
 * stanza that carried it.
 */
public interface ReceiptReceivedListener {
    void onReceiptReceived(String fromJid, String toJid, String receiptId, Packet packet);
}
