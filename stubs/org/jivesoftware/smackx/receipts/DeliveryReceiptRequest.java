// Stand-in for Smack 3.4's org.jivesoftware.smackx.receipts.DeliveryReceiptRequest (XEP-0184; absent from Smack 3.2.1).
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * &lt;request xmlns='urn:xmpp:receipts'/&gt;
 */
public class DeliveryReceiptRequest implements PacketExtension {
    public static final String ELEMENT = "request";

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return DeliveryReceipt.NAMESPACE;
    }

    @Override
    public String toXML() {
        return "<" + ELEMENT + " xmlns=\"" + DeliveryReceipt.NAMESPACE + "\"/>";
    }

    public static class Provider implements PacketExtensionProvider {
        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            while (parser.next() != XmlPullParser.END_TAG || !ELEMENT.equals(parser.getName())) {
                // skip to the end of <request/>
            }
            return new DeliveryReceiptRequest();
        }
    }
}
