// Stand-in for Smack 3.4's org.jivesoftware.smackx.receipts.DeliveryReceipt (XEP-0184; absent from Smack 3.2.1).
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * &lt;received xmlns='urn:xmpp:receipts' id='...'/&gt;
 */
public class DeliveryReceipt implements PacketExtension {
    public static final String NAMESPACE = "urn:xmpp:receipts";
    public static final String ELEMENT = "received";

    private final String id;

    public DeliveryReceipt(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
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
        return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" id=\"" + id + "\"/>";
    }

    public static class Provider implements PacketExtensionProvider {
        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            String id = parser.getAttributeValue("", "id");
            while (parser.next() != XmlPullParser.END_TAG || !ELEMENT.equals(parser.getName())) {
                // skip to the end of <received/>
            }
            return new DeliveryReceipt(id);
        }
    }
}
