// Stand-in for Smack 3.4's org.jivesoftware.smackx.ping.provider.PingProvider (XEP-0199; absent from Smack 3.2.1).
package org.jivesoftware.smackx.ping.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses &lt;ping xmlns='urn:xmpp:ping'/&gt; IQs.
 */
public class PingProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        return new Ping();
    }

    /** The XEP-0199 ping IQ. */
    public static class Ping extends IQ {
        @Override
        public String getChildElementXML() {
            return "<ping xmlns=\"urn:xmpp:ping\"/>";
        }
    }
}
