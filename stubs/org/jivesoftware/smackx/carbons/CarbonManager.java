// Stand-in for Smack 3.4's org.jivesoftware.smackx.carbons.CarbonManager (XEP-0280; absent from Smack 3.2.1).
package org.jivesoftware.smackx.carbons;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Turns message carbons on or off for a connection and reads carbon copies.
 */
public class CarbonManager {

    private static final Map<Connection, CarbonManager> instances = new WeakHashMap<Connection, CarbonManager>();

    private final Connection connection;

    private CarbonManager(Connection connection) {
        this.connection = connection;
    }

    public static synchronized CarbonManager getInstanceFor(Connection connection) {
        CarbonManager manager = instances.get(connection);
        if (manager == null) {
            manager = new CarbonManager(connection);
            instances.put(connection, manager);
        }
        return manager;
    }

    /** Sends &lt;iq type='set'&gt;&lt;enable|disable xmlns='urn:xmpp:carbons:2'/&gt;&lt;/iq&gt;; the reply is not awaited. */
    public void sendCarbonsEnabled(final boolean enable) {
        IQ iq = new IQ() {
            @Override
            public String getChildElementXML() {
                return "<" + (enable ? "enable" : "disable") + " xmlns=\"" + Carbon.NAMESPACE + "\"/>";
            }
        };
        iq.setType(IQ.Type.SET);
        connection.sendPacket(iq);
    }

    /** The carbon copy carried by a message, or null. */
    public static Carbon getCarbon(Message message) {
        Carbon carbon = (Carbon) message.getExtension("received", Carbon.NAMESPACE);
        if (carbon == null) {
            carbon = (Carbon) message.getExtension("sent", Carbon.NAMESPACE);
        }
        return carbon;
    }
}
