/*
 * Models a contact as a Parcelable record holding jid, nickname, alias, group, status strings,
 * port, a reminder flag and an avatar cache name built lazily. Unlike Room, it derives its server
 * id from the contact's own jid rather than from ownerJid, with the port field in the place of
 * p5222. getShowName picks the best label available and asks the policy from PolicyHolder whether
 * to strip a suffix with RandomCodes. The field order in writeToParcel and the Parcel constructor
 * must stay in step.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.example.manager.FeatureGate;
import com.example.manager.PolicyHolder;
import com.example.manager.RandomCodes;
import com.example.util.ImageUtils;

public class Roster implements Parcelable {
    public static final String GROUP_DEFAULT = "好友";
    private String jid;
    private String nickName;
    private String alias;
    private String statusMode;
    private String statusMessage;
    private String group;
    private String startChat;
    private String subscription;
    private int port;
    private int remind;
    private String avatarFileName;
    private String ownerJid;
    private String stikynot;
    private boolean ownerAdmin;// 拥有者是否为管理员

    public Roster() {
    }

    /**
     * Prefers a non-empty alias, then a non-empty nickName, then the part of jid before '@'. On
     * that last path jid must be non-null. When the ACCOUNT_ADDRANDOM_NUMBER_AUTO feature is
     * allowed, that local part first goes through RandomCodes.stripRandomSuffix.
     */
    public String getShowName(){
        if(!TextUtils.isEmpty(alias)){
            return alias;
        }else if(!TextUtils.isEmpty(nickName)){
            return nickName;
        }else{
            String showName = jid.split("@")[0];
            if (PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.ACCOUNT_ADDRANDOM_NUMBER_AUTO)) {
                showName = RandomCodes.stripRandomSuffix(showName);
            }
            return showName;
        }
    }

    /**
     * Example: jid "bob@host" with port 10 gives "bob@host@10".
     */
    public String getJidAndPort(){
        return jid + "@" + port;
    }
    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getStatusMode() {
        return statusMode;
    }

    public void setStatusMode(String statusMode) {
        this.statusMode = statusMode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getStartChat() {
        return startChat;
    }

    public void setStartChat(String startChat) {
        this.startChat = startChat;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }
    public void setRemind(boolean remind) {
        this.remind = remind?1:0;
    }
    /**
     * Only 1 reads as on. setRemind(boolean) stores 1 or 0, but setRemind(int) can store other
     * values, and those read as off.
     */
    public boolean isRemind(){
        return this.remind == 1;
    }

    /**
     * Computed once from jid and port and then cached. A later setJid or setPort does not refresh
     * it unless the field is first cleared through setAvatarFileName.
     */
    public String getAvatarFileName() {
        //如果没有缓存头像文件名，则构建缓存头像文件名
        if (TextUtils.isEmpty(avatarFileName)&&!TextUtils.isEmpty(jid)) {
            avatarFileName= ImageUtils.buildCacheName(getJid(), port);
        }
        return avatarFileName;
    }

    public void setAvatarFileName(String avatarFileName) {
        this.avatarFileName = avatarFileName;
    }

    public String getOwnerJid() {
        return ownerJid;
    }

    public void setOwnerJid(String ownerJid) {
        this.ownerJid = ownerJid;
    }

    public String getStikynot() {
        return stikynot;
    }

    public void setStikynot(String stikynot) {
        this.stikynot = stikynot;
    }
    public boolean isOwnerAdmin() {
        return ownerAdmin;
    }

    public void setOwnerAdmin(boolean ownerAdmin) {
        this.ownerAdmin = ownerAdmin;
    }
    /**
     * Returns null for a null or empty jid. Otherwise jid must contain '@', or the split index
     * throws. Example: "bob@host" with port 10 gives "host@10", the form that
     * ServerInfo.getPortByServerId parses back.
     */
    public String getServerId(){
        String serverId = null;
        if (!TextUtils.isEmpty(jid)) {
             serverId = jid.split("@")[1] + "@" + port;
        }
        return serverId;
    }

    public static final Creator<Roster> CREATOR = new Creator<Roster>() {
        @Override
        public Roster createFromParcel(Parcel source) {
            return new Roster(source);
        }

        @Override
        public Roster[] newArray(int size) {
            return new Roster[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jid);
        dest.writeString(this.nickName);
        dest.writeString(this.alias);
        dest.writeString(this.statusMode);
        dest.writeString(this.statusMessage);
        dest.writeString(this.group);
        dest.writeString(this.startChat);
        dest.writeString(this.subscription);
        dest.writeInt(this.port);
        dest.writeInt(this.remind);
        dest.writeString(this.ownerJid);
        dest.writeString(this.stikynot);
        dest.writeString(this.avatarFileName);
        dest.writeByte(this.ownerAdmin ? (byte) 1 : (byte) 0);
    }

    protected Roster(Parcel in) {
        this.jid = in.readString();
        this.nickName = in.readString();
        this.alias = in.readString();
        this.statusMode = in.readString();
        this.statusMessage = in.readString();
        this.group = in.readString();
        this.startChat = in.readString();
        this.subscription = in.readString();
        this.port = in.readInt();
        this.remind = in.readInt();
        this.ownerJid = in.readString();
        this.stikynot = in.readString();
        this.avatarFileName = in.readString();
        this.ownerAdmin = in.readByte() != 0;
    }
}
