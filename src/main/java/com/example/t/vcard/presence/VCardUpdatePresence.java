/*
 * An available presence whose XML is built by hand to carry only an empty vcard-temp:x:update
 * extension.
 */
package com.example.t.vcard.presence;

import org.jivesoftware.smack.packet.Presence;

public class VCardUpdatePresence extends Presence {
    public VCardUpdatePresence() {
        super(Type.available);
    }

    @Override
    public String toXML() {
        // Replaces the inherited serialization, so no to, from, id, status or other extensions set
        // on this object appear. The output is always <presence><x
        // xmlns="vcard-temp:x:update"/></presence>.
        StringBuilder buf = new StringBuilder();
        buf.append("<").append("presence").append(">");
        buf.append("<").append("x").append(" xmlns=\"").append("vcard-temp:x:update").append("\"/>");
        buf.append("</").append("presence").append(">");
        return buf.toString();
    }
}
