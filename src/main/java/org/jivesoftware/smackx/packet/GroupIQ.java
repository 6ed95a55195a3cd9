/*
 * Carries one group request or result in the com:im:group namespace. Before sending, getBody turns
 * the fields set through the setters into child elements, and getChildElementXML wraps them in the
 * group element. A reply is read by the provider from getProvider, which fills a new GroupIQ one
 * child element at a time. The two directions use different fields: several are only written and
 * others only read. The list fields grow by one entry per repeated element, and discovered items
 * are kept in a separate copy-on-write list.
 */
package org.jivesoftware.smackx.packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;

public class GroupIQ extends RequestIQ
{
	public static final String ELEMENT = "group";

	public static final String NAMESPACE = "com:im:group";

	private String belongRoom;//群组id
	private String userToken;
	private String mobiletype;
	private String node;
	private String servername;//群名称
	/**
	 * Sent as the name element, XML-escaped.
	 */
	private String remindName;//群备注名称
	private String needClear;//是否需要清除缓存
	private String needClearTime;//清除缓存时间
	private String admin;//群管理员
	/**
	 * Set from the reply's users element; never sent.
	 */
	private int userCount;//群人数
	private String imei;  //手机 imei
	/**
	 * Set from the autoClear element; only the text "true", in any letter case, gives true.
	 */
	private boolean autoClear;//是否开启自动清除

	private String startDate;//起始时间
	private String endDate;//结束时间
	private String controls;  //app控制字符串
	private String body;
	private String taskName;  //任务名称
	/**
	 * Sent as the head_timestamp element.
	 */
	private String timestamp;  //时间戳

	private String opertionType;//操作类型
	private String roomId;//群组id

    private String pluginVersion;
	/**
	 * This list and ulist and glist stay null until their first add, so their getters return null
	 * for a reply without such elements.
	 */
	private List<String> stopFriends;
    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String  pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public boolean isAutoClear() {
		return autoClear;
	}

	public void setAutoClear(boolean autoClear) {
		this.autoClear = autoClear;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public String getControls() {
		return controls;
	}

	public void setControls(String controls) {
		this.controls = controls;
	}

	public String getNeedClear() {
		return needClear;
	}

	public void setNeedClear(String needClear) {
		this.needClear = needClear;
	}

	public String getNeedClearTime() {
		return needClearTime;
	}

	public void setNeedClearTime(String needClearTime) {
		this.needClearTime = needClearTime;
	}

	public String getRemindName() {
		return remindName;
	}

	public void setRemindName(String remindName) {
		this.remindName = remindName;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getOpertionType() {
		return opertionType;
	}

	public void setOpertionType(String opertionType) {
		this.opertionType = opertionType;
	}

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

	public String getRoomId()
	{
		return roomId;
	}

	public void setRoomId(String roomId)
	{
		this.roomId = roomId;
	}

	/**
	 * The cast holds because this list is only ever created as an ArrayList, in the add method
	 * below.
	 */
	public ArrayList<String> getHeadChangeUserList()
	{
		return (ArrayList<String>)ulist;
	}
	public void addHeadChangeUserList(String id)
	{
		// Created on first add; each headChangeUserList element adds one entry.
		if(ulist==null)
			ulist=new ArrayList<String>();
		ulist.add(id);
	}
	private List<String> ulist;

	public ArrayList<String> getGroupList()
	{
		return (ArrayList<String>)glist;
	}
    public ArrayList<String> getStopFriends()
    {
        return (ArrayList<String>)stopFriends;
    }
    public void addStopFriends(String id)
    {
        if(stopFriends==null)
            stopFriends=new ArrayList<String>();
        stopFriends.add(id);
    }
	public void addGroupList(String id)
	{
		if(glist==null)
			glist=new ArrayList<String>();
		glist.add(id);
	}
	private List<String> glist;

	/**
	 * Appends one element for each non-null field, in a fixed order. Only servername and
	 * remindName are escaped; other values are inserted as they are. For example, a servername of
	 * A&B comes out as A&amp;B.
	 */
	public String getBody() {
		StringBuilder str=new StringBuilder();
		if(userToken!=null)
		{
			str.append("<userToken>").append(userToken).append("</userToken>");
		}
		if(mobiletype!=null)
		{
			str.append("<mobiletype>").append(mobiletype).append("</mobiletype>");
		}
		if(servername!=null)
		{
			str.append("<servername>").append(StringUtils.escapeForXML(servername)).append("</servername>");
		}
		if(remindName!=null)
		{
			str.append("<name>").append(StringUtils.escapeForXML(remindName)).append("</name>");
		}
		if(needClear!=null)
		{
			str.append("<needClear>").append(needClear).append("</needClear>");
		}
		if(admin!=null)
		{
			str.append("<admin>").append(admin).append("</admin>");
		}
		if(timestamp!=null)
		{
			// timestamp goes out under a different element name than the field's.
			str.append("<head_timestamp>").append(timestamp).append("</head_timestamp>");
		}
		if(opertionType!=null)
		{
			str.append("<opertionType>").append(opertionType).append("</opertionType>");
		}
        if(taskName!=null)
        {
            str.append("<taskName>").append(taskName).append("</taskName>");
        }
        if(startDate!=null)
        {
            str.append("<startDate>").append(startDate).append("</startDate>");
        }
        if(endDate!=null)
        {
            str.append("<endDate>").append(endDate).append("</endDate>");
        }
		if(imei!=null)
		{
			str.append("<imei>").append(imei).append("</imei>");
		}
		if(roomId!=null)
		{
			str.append("<roomId>").append(roomId).append("</roomId>");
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
		// Adds and reads both lock the list itself, on top of its own copy-on-write behavior.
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
			// The iterator walks a snapshot of the list taken at call time and refuses remove.
			return Collections.unmodifiableList(items).iterator();
		}
	}

	public String getBelongRoom() {
		return belongRoom;
	}

	public void setBelongRoom(String belongRoom) {
		this.belongRoom = belongRoom;
	}
	public String getMobiletype() {
		return mobiletype;
	}

	public void setMobiletype(String mobiletype) {
		this.mobiletype = mobiletype;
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
	public String getElement() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	/** Reads a result &lt;group xmlns="com:im:group"&gt;: one child per field; list fields repeat their element. */
	@Override
	public IQProvider getProvider() {
		return new RequestProvider<GroupIQ>() {
			@Override
			public GroupIQ createResponseIQ() {
				return new GroupIQ();
			}

			@Override
			public String getEndTag() {
				return ELEMENT;
			}

			@Override
			public void onParser(String xpp, String text) {
				// Maps each child element's name to one setter or list add; names not listed here
				// are ignored.
				GroupIQ iq = getIQ();
				// users is trimmed and parsed, so text that is not an integer throws
				// NumberFormatException.
				if ("roomList".equals(xpp)) iq.addGroupList(text);
				else if ("headChangeUserList".equals(xpp)) iq.addHeadChangeUserList(text);
				else if ("stopFriends".equals(xpp)) iq.addStopFriends(text);
				else if ("servername".equals(xpp)) iq.setServername(text);
				else if ("pluginVersion".equals(xpp)) iq.setPluginVersion(text);
				else if ("imei".equals(xpp)) iq.setImei(text);
				else if ("needClear".equals(xpp)) iq.setNeedClear(text);
				else if ("needClearTime".equals(xpp)) iq.setNeedClearTime(text);
				else if ("controls".equals(xpp)) iq.setControls(text);
				else if ("users".equals(xpp)) iq.setUserCount(Integer.parseInt(text.trim()));
				else if ("autoClear".equals(xpp)) iq.setAutoClear(Boolean.parseBoolean(text.trim()));
				else if ("admin".equals(xpp)) iq.setAdmin(text);
			}
		};
	}

	@Override
	public String getChildElementXML() {
		// With only admin set, the result is the group element carrying the namespace and wrapping
		// a single admin element.
		return "<"+ELEMENT+" xmlns=\""+NAMESPACE+"\">" + getBody()+ "</"+ELEMENT+">";
	}
}
