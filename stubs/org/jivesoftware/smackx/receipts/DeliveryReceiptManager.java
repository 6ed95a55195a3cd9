// Stand-in for Smack 3.4's org.jivesoftware.smackx.receipts.DeliveryReceiptManager (XEP-0184; absent from Smack 3.2.1).
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports incoming XEP-0184 receipts to listeners and, when enabled, answers receipt requests.
 */
public class DeliveryReceiptManager implements PacketListener {

    private static final Map<Connection, DeliveryReceiptManager> instances = new WeakHashMap<Connection, DeliveryReceiptManager>();

    private final Connection connection;
    private final List<ReceiptReceivedListener> listeners = new CopyOnWriteArrayList<ReceiptReceivedListener>();
    private volatile boolean autoReceipts;

    private DeliveryReceiptManager(Connection connection) {
        this.connection = connection;
        // Only the packet listener is added here. Smack 3.4's DeliveryReceiptManager also adds
        // urn:xmpp:receipts to the connection's service discovery features, but this stub does not
        // advertise receipt support to peers.
        connection.addPacketListener(this, new PacketExtensionFilter(DeliveryReceipt.NAMESPACE));
    }

    public static synchronized DeliveryReceiptManager getInstanceFor(Connection connection) {
        DeliveryReceiptManager manager = instances.get(connection);
        if (manager == null) {
            manager = new DeliveryReceiptManager(connection);
            instances.put(connection, manager);
        }
        return manager;
    }

    public void enableAutoReceipts() {
        autoReceipts = true;
    }

    public void registerReceiptReceivedListener(ReceiptReceivedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void addDeliveryReceiptRequest(Message message) {
        message.addExtension(new DeliveryReceiptRequest());
    }

    @Override
    public void processPacket(Packet packet) {
        DeliveryReceipt receipt = (DeliveryReceipt) packet.getExtension(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE);
        if (receipt != null) {
            for (ReceiptReceivedListener listener : listeners) {
                listener.onReceiptReceived(packet.getFrom(), packet.getTo(), receipt.getId(), packet);
            }
        }
        if (autoReceipts && packet.getExtension(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE) != null
                && packet.getPacketID() != null && (!(packet instanceof Message)
                || ((Message) packet).getType() != Message.Type.error)) {
            Message ack = new Message(packet.getFrom(), Message.Type.normal);
            ack.addExtension(new DeliveryReceipt(packet.getPacketID()));
            connection.sendPacket(ack);
        }
    }
}
