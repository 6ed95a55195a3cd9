// Stand-in for Smack 3.4's org.jivesoftware.smackx.forward.Forwarded (XEP-0297; absent from Smack 3.2.1).
package org.jivesoftware.smackx.forward;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * XEP-0297 &lt;forwarded xmlns='urn:xmpp:forward:0'&gt; holding one message.
 */
public class Forwarded implements PacketExtension {
    public static final String ELEMENT = "forwarded";
    public static final String NAMESPACE = "urn:xmpp:forward:0";

    private final Packet forwardedPacket;

    public Forwarded(Packet forwardedPacket) {
        this.forwardedPacket = forwardedPacket;
    }

    public Packet getForwardedPacket() {
        return forwardedPacket;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\">"
                + (forwardedPacket == null ? "" : forwardedPacket.toXML()) + "</" + ELEMENT + ">";
    }

    /** Parses &lt;forwarded&gt;; its &lt;message&gt; becomes the forwarded packet, other children are skipped. */
    public static class Provider implements PacketExtensionProvider {
        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            // A <delay/> child, which tells when the message was first sent, is skipped and lost
            // here, unlike Smack 3.4's Forwarded, whose provider keeps it and returns it from
            // getDelayInfo().
            Packet packet = null;
            int depth = parser.getDepth();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1
                        && "message".equals(parser.getName())) {
                    packet = PacketParserUtils.parseMessage(parser);
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                    return new Forwarded(packet);
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    throw new IllegalStateException("unterminated <forwarded/>");
                }
            }
        }
    }
}
