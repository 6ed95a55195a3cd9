// Stand-in for Smack 3.4's org.jivesoftware.smackx.carbons.Carbon (XEP-0280; absent from Smack 3.2.1).
package org.jivesoftware.smackx.carbons;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.forward.Forwarded;
import org.xmlpull.v1.XmlPullParser;

/**
 * XEP-0280 carbon copy: &lt;sent/&gt; or &lt;received xmlns='urn:xmpp:carbons:2'&gt; wrapping a forwarded message.
 */
public class Carbon implements PacketExtension {
    public static final String NAMESPACE = "urn:xmpp:carbons:2";

    public enum Direction {
        received, sent
    }

    private final Direction direction;
    private final Forwarded forwarded;

    public Carbon(Direction direction, Forwarded forwarded) {
        this.direction = direction;
        this.forwarded = forwarded;
    }

    public Direction getDirection() {
        return direction;
    }

    public Forwarded getForwarded() {
        return forwarded;
    }

    @Override
    public String getElementName() {
        return direction.name();
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        return "<" + getElementName() + " xmlns=\"" + NAMESPACE + "\">"
                + (forwarded == null ? "" : forwarded.toXML()) + "</" + getElementName() + ">";
    }

    /** Parses &lt;sent/&gt; and &lt;received/&gt; (the element name gives the direction). */
    public static class Provider implements PacketExtensionProvider {
        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            Direction direction = Direction.valueOf(parser.getName());
            Forwarded forwarded = null;
            int depth = parser.getDepth();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG && Forwarded.ELEMENT.equals(parser.getName())) {
                    forwarded = (Forwarded) new Forwarded.Provider().parseExtension(parser);
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                    // A carbon is returned even when no forwarded element was read, so
                    // getForwarded() gives null and toXML() writes an empty element; Smack 3.4's
                    // provider throws an Exception in that case instead.
                    return new Carbon(direction, forwarded);
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    throw new IllegalStateException("unterminated carbon");
                }
            }
        }
    }
}
