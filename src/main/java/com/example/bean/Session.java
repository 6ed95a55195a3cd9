/*
 * Represents one entry in a conversation list, either a one-to-one chat or a group chat, with its
 * display text, last message time, unread count and flags. It can carry the Roster or Room it
 * refers to. When one is attached, the avatar name comes from it instead of the session's own
 * field, and isAvailable reports whether either is attached. The whole object, nested records
 * included, can be written to a Parcel and rebuilt from it.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Session implements Parcelable {

    public Session() {
    }

    /**
     * Leaves ownerJid, showName, content, port, jidAndPort, stikynot, avatarFileName, hasAtMe,
     * roster and room at their defaults.
     */
    public Session(String jid, String serverName, String avatarPath, String lastMessageTime, int unReadMessageCount, boolean remind, boolean group) {
        this.jid = jid;
        this.serverName = serverName;
        this.avatarPath = avatarPath;
        this.lastMessageTime = lastMessageTime;
        this.unReadMessageCount = unReadMessageCount;
        this.remind = remind;
        this.group = group;
    }

    private String jid; //原本好友的jid；群则是room的jid
    private String ownerJid;//服务器jid

    private String serverName;
    private String avatarPath;//头像本地路径
    private String avatarFileName; //头像文件名
    private String lastMessageTime;
    private String showName;
    private String content;
    private int port; //p5222
    /**
     * Stored as given; this class never derives it from jid and port.
     */
    private String jidAndPort;// 加端口号的jid
    private String stikynot;

    /**
     * No bounds are enforced, so any int, including a negative one, is stored and parcelled as is.
     */
    private int unReadMessageCount;
    private boolean remind;//通知提醒
    private boolean group;//true：群聊回话，false：单聊回话
    private boolean hasAtMe; // 是否艾特我

    private Roster roster;
    private Room room;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOwnerJid() {
        return ownerJid;
    }

    public void setOwnerJid(String ownerJid) {
        this.ownerJid = ownerJid;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
    /**
     * Returns the part of ownerJid after the first '@', so "me@host" gives "host". A null ownerJid
     * gives null, but a non-null one without '@' throws.
     */
    public String getServerUrl(){
        if(ownerJid!=null) {
            return ownerJid.split("@")[1];
        }else{
            return null;
        }
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setUnReadMessageCount(int unReadMessageCount) {
        this.unReadMessageCount = unReadMessageCount;
    }

    public String getStikynot() {
        return stikynot;
    }

    public void setStikynot(String stikynot) {
        this.stikynot = stikynot;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isHasAtMe() {
        return hasAtMe;
    }

    public void setHasAtMe(boolean hasAtMe) {
        this.hasAtMe = hasAtMe;
    }

    /**
     * A room wins over a roster when both are set, and each builds and caches its own name lazily.
     * The session's own avatarFileName is used only when neither is attached, so setAvatarFileName
     * has no visible effect while a room or roster is present.
     */
    public String getAvatarFileName() {
        if (room != null) {
            return room.getAvatarFileName();
        } else if (roster != null) {
            return roster.getAvatarFileName();
        }
        return avatarFileName;
    }

    public void setAvatarFileName(String avatarFileName) {
        this.avatarFileName = avatarFileName;
    }


    public Roster getRoster() {
        return roster;
    }

    public void setRoster(Roster roster) {
        this.roster = roster;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public String getJidAndPort() {
        return jidAndPort;
    }

    public void setJidAndPort(String jidAndPort) {
        this.jidAndPort = jidAndPort;
    }

    /**
     * True when a room or a roster is attached, whatever the group flag says.
     */
    public boolean isAvailable() {
        return room != null || roster != null;
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel source) {
            return new Session(source);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jid);
        dest.writeString(this.serverName);
        dest.writeString(this.avatarPath);
        dest.writeString(this.lastMessageTime);
        dest.writeString(this.showName);
        dest.writeString(this.content);
        dest.writeString(this.ownerJid);
        dest.writeString(this.jidAndPort);
        dest.writeString(this.stikynot);
        dest.writeInt(this.port);
        dest.writeInt(this.unReadMessageCount);
        dest.writeByte(this.remind ? (byte) 1 : (byte) 0);
        dest.writeByte(this.group ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasAtMe ? (byte) 1 : (byte) 0);
        dest.writeString(this.avatarFileName);
        dest.writeParcelable(this.roster, flags);
        dest.writeParcelable(this.room, flags);
    }

    protected Session(Parcel in) {
        this.jid = in.readString();
        this.serverName = in.readString();
        this.avatarPath = in.readString();
        this.lastMessageTime = in.readString();
        this.showName = in.readString();
        this.content = in.readString();
        this.ownerJid = in.readString();
        this.jidAndPort = in.readString();
        this.stikynot = in.readString();
        this.port = in.readInt();
        this.unReadMessageCount = in.readInt();
        this.remind = in.readByte() != 0;
        this.group = in.readByte() != 0;
        this.hasAtMe = in.readByte() != 0;
        this.avatarFileName = in.readString();
        // Each nested object is read with its own class loader so that its CREATOR can be found.
        this.roster = in.readParcelable(Roster.class.getClassLoader());
        this.room = in.readParcelable(Room.class.getClassLoader());
    }
}
