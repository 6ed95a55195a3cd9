/*
 * Matches packets that carry an x extension in the vcard-temp:x:update namespace, for use with
 * Smack packet listeners.
 */
package com.example.t.vcard.filter;

import org.jivesoftware.smack.filter.PacketExtensionFilter;

public class VCardUpdateFilter extends PacketExtensionFilter {
    public VCardUpdateFilter() {
        super("x", "vcard-temp:x:update");
    }
}
