/*
 * XMPP packet extension carried as a filter element in the vcard-temp-filter namespace. Of its
 * fields only userToken reaches the wire: toXML and getChildElementXML both emit the element
 * wrapping an optional userToken child. The group list, room, node, body and discovered items are
 * held only in memory for code that reads them back.
 */
package org.jivesoftware.smackx.packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.PacketExtension;

public class FilterIQ implements PacketExtension {

        public static final String ELEMENT = "filter";
        public static final String NAMESPACE = "vcard-temp-filter";

        private String belongRoom;
        private String body;
        private String userToken;
        private String node;
        private List<String> glist;
    public ArrayList<String> getGroupList()
    {
    	// Returns null until addGroupList has run. The cast holds because the list is only ever
    	// created as an ArrayList, and callers get the live list rather than a copy.
    	return (ArrayList<String>)glist;
    }
    public void addGroupList(String id)
    {
    	if(glist==null)
    		glist=new ArrayList<String>();
    	glist.add(id);
    }
        public String getBody() {
            // Built from userToken alone, so a token of abc yields <userToken>abc</userToken> and
            // a null token yields an empty string. The value stored by setBody is not read here.
            StringBuilder str=new StringBuilder();

            if(userToken!=null)
            {
                str.append("<userToken>").append(userToken).append("</userToken>");
            }
            return str.toString();
        }
        public void setBody(String body) {
            this.body = body;
        }

        /**
         * 结果
         */
        private final List<DiscoverItems.Item> items = new CopyOnWriteArrayList<DiscoverItems.Item>();
        /**
         * Adds an item to the discovered information.
         *
         * @param item the discovered item.
         */
        public void addItem(DiscoverItems.Item item) {
            synchronized (items) {
                items.add(item);
            }
        }

        /**
         * Returns an Iterator for the items in this packet.
         *
         * @return an Iterator for the items in this packet.
         */
        public Iterator<DiscoverItems.Item> getItems() {
            synchronized (items) {
                // The wrapper makes the iterator's remove throw, and the copy-on-write list means
                // the iterator walks a snapshot, so items added during iteration are not seen.
                return Collections.unmodifiableList(items).iterator();
            }
        }

        public String getBelongRoom() {
            return belongRoom;
        }

        public void setBelongRoom(String belongRoom) {
            this.belongRoom = belongRoom;
        }
        public String getUserToken()
        {
        	return userToken;
        }

        public void setUserToken(String userToken)
        {
        	this.userToken=userToken;
        }
        public String getNode()
        {
        	return node;
        }

        public void setNode(String node)
        {
        	this.node=node;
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
            StringBuilder buf = new StringBuilder();
            buf.append("<").append(getElementName()).append(" xmlns=\"").append(
                            getNamespace()).append("\">");

            if(getUserToken()!=null)
            {
            	buf.append("<userToken>").append(getUserToken()).append("</userToken>");
            }
            buf.append("</").append(getElementName()).append(">");
            return buf.toString();
        }
        public String getChildElementXML() {
            // Produces the same text as toXML, since getBody emits the same optional userToken
            // child.
            return "<"+ELEMENT+" xmlns=\""+NAMESPACE+"\">" + getBody()+ "</"+ELEMENT+">";
        }
    }
