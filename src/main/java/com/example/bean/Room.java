/*
 * Models a chat room as a Parcelable record holding its jid, display name, owner, reminder and
 * admin flags, and an avatar cache name built lazily. The server URL is not stored but parsed from
 * ownerJid (the part after '@') and joined with p5222, which gives the same url@port id form as
 * ServerInfo.getServerId. The static helpers build room jids by putting ROOM_JID_INLAY_CHAR
 * between a room name and a server URL, and PushMessageBean uses them for room senders.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.example.log.AppLog;
import com.example.util.ImageUtils;

/**
 * @Description: 聊天室
 */
public class Room implements Parcelable {
    public static final String ROOM_JID_INLAY_CHAR = "@conference.";
    public static final String ROOM_PWD_DEFAULT = "123qwe";
    private static final String TAG = "Room";
    private String jid;// room jid:采用smack 格式jid@conference.serverUrl@serverPort
    private String alias;// 群名称
    private int statusMode;
    private long lastTime; // 最后接收消息的时间
    private String statusMessage;
    private String ownerJid;// 服务器jid:自己的jid
    private int p5222;

    private int remind; // 提醒设置
    private String subscription;
    private String startChat;
    private String roomId;
    private boolean admin; // 是否为管理员
    private String stikynot;
    private String avatarFileName;

    public Room() {
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getStatusMode() {
        return statusMode;
    }

    public void setStatusMode(int statusMode) {
        this.statusMode = statusMode;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getOwnerJid() {
        return ownerJid;
    }

    public void setOwnerJid(String ownerJid) {
        this.ownerJid = ownerJid;
    }

    public int getP5222() {
        return p5222;
    }

    public void setP5222(int p5222) {
        this.p5222 = p5222;
    }

    public int getRemind() {
        return remind;
    }

    /**
     * Only the value 1 counts as on. Any other stored number, such as 2, reads as off.
     */
    public boolean isRemind(){
        return this.remind == 1;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

     public void setRemind(boolean remind) {
        this.remind = remind?1:0;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public String getStartChat() {
        return startChat;
    }

    public void setStartChat(String startChat) {
        this.startChat = startChat;
    }

    public boolean isAdmin() {
        return admin;
    }

    /**
     * Maps 1 to true and every other value, including 0 and negatives, to false.
     */
    public void setAdmin(int admin) {
        this.admin = admin == 1 ? true : false;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * The name is built once and cached in avatarFileName, so later changes to roomId, ownerJid or
     * p5222 are not picked up until the field is cleared with setAvatarFileName. ownerJid must be
     * non-empty because the server URL is parsed from it.
     */
    public String getAvatarFileName() {
        //如果没有缓存头像文件名，则构建缓存头像文件名
        if (TextUtils.isEmpty(avatarFileName)&&!TextUtils.isEmpty(roomId)&&!TextUtils.isEmpty(ownerJid)) {
            avatarFileName= ImageUtils.buildCacheName(roomId, getServerUrl(), p5222);
        }
        return avatarFileName;
    }

    public void setAvatarFileName(String avatarFileName) {
        this.avatarFileName = avatarFileName;
    }
    public String getJidAndPort(){
        return jid + "@" +p5222;
    }

    public String getStikynot() {
        return stikynot;
    }

    public void setStikynot(String stikynot) {
        this.stikynot = stikynot;
    }
    /**
     * Returns null when ownerJid is null or empty. Otherwise ownerJid must contain '@', or
     * indexing the split throws. Example: "me@host" with p5222 10 gives "host@10".
     */
    public String getServerId(){
        String serverId = null;
        if (!TextUtils.isEmpty(ownerJid)) {
            serverId = ownerJid.split("@")[1] + "@" + p5222;
        }
        return serverId;
    }
    /**
     * Unlike getServerId, a null ownerJid or one without '@' is caught here, logged, and gives
     * null instead of an exception.
     */
    public String getServerUrl(){
        String serverUrl = null;
        try {
            serverUrl = ownerJid.split("@")[1];
        }catch (Exception e){
            e.printStackTrace();
            AppLog.error(TAG,"获取URL失败");
        }
        return serverUrl;
    }
    /**
     * Shows the text before the first underscore: alias "team_1" shows as "team", and an alias
     * without '_' is shown whole. With no alias the jid is cut the same way, so jid must then be
     * non-null.
     */
    public String getShowName(){
        if(!TextUtils.isEmpty(alias)){
            if(alias.contains("_")) {
                return  alias.split("_")[0];
            }else{
                return alias;
            }
        }else{
            return jid.split("_")[0];
        }
    }

    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel source) {
            return new Room(source);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jid);
        dest.writeString(this.alias);
        dest.writeInt(this.statusMode);
        dest.writeLong(this.lastTime);
        dest.writeString(this.statusMessage);
        dest.writeString(this.ownerJid);
        dest.writeInt(this.p5222);
        dest.writeInt(this.remind);
        dest.writeString(this.subscription);
        dest.writeString(this.startChat);
        dest.writeString(this.roomId);
        dest.writeString(this.stikynot);
        dest.writeByte(this.admin ? (byte) 1 : (byte) 0);
        dest.writeString(this.avatarFileName);
    }

    protected Room(Parcel in) {
        this.jid = in.readString();
        this.alias = in.readString();
        this.statusMode = in.readInt();
        this.lastTime = in.readLong();
        this.statusMessage = in.readString();
        this.ownerJid = in.readString();
        this.p5222 = in.readInt();
        this.remind = in.readInt();
        this.subscription = in.readString();
        this.startChat = in.readString();
        this.roomId = in.readString();
        this.stikynot = in.readString();
        this.admin = in.readByte() != 0;
        this.avatarFileName = in.readString();
    }

    public static String combinationRoomJidAndPort(String roomJid,String roomUrl,int port){
        return  roomJid+Room.ROOM_JID_INLAY_CHAR+roomUrl+"@"+port;
    }
    public static String combinationRoomJid(String roomJid,String roomUrl){
        return  roomJid+Room.ROOM_JID_INLAY_CHAR+roomUrl;
    }
}
