/*
 * Describes one account on one server (login name, password, a ServerInfo, profile text, a token
 * and a set of int and boolean flags) and carries it across Android components as a Parcel. getJid
 * and getAvatarFileName derive their values from userName together with serverInfo, so both depend
 * on serverInfo being set. equals and hashCode also read ServerInfo fields. writeToParcel and the
 * Parcel constructor share one fixed field order, through which CREATOR rebuilds an instance.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.example.util.ImageUtils;

public class User implements Parcelable, Cloneable {

    private String userName;
    private String password;
    private String nickName;

    private String tag;

    private String connectToken;
    private String serverImei;

    private int isMainServer; //0不是默认通信服务器  1是默认通信服务器
    private int remind; //0 不提醒 1提醒

    private ServerInfo serverInfo;
    private String avatarFileName;  // photo

    private int serverAutoClearChats;

    private boolean isNewUser;

    private boolean deleted;

    private boolean isFriendToAdmin;

    private boolean isServerNameSetup;

    private boolean isAvaAndNicknameSetuped;

    private String inviter;
    private String beNicknamed;

    /**
     * Only the name, password and server are taken here. nickName and connectToken start empty,
     * the other strings start null, the ints start at 0 and the booleans start false.
     */
    public User(String userName, String pwd, ServerInfo serverInfo) {
        this.userName = userName;
        this.password = pwd;
        this.serverInfo = serverInfo;
        this.nickName = "";
        this.connectToken = "";
    }


    /**
     * Joins userName and the server URL with '@', so name "user" and URL "host" give "user@host".
     * Calling this while serverInfo is null throws a NullPointerException.
     */
    public String getJid() {
        return userName + "@" + this.serverInfo.getServerUrl();
    }

    public int getServerAutoClearChats() {
        return serverAutoClearChats;
    }

    public void setServerAutoClearChats(int serverAutoClearChats) {
        this.serverAutoClearChats = serverAutoClearChats;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }


    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isFriendToAdmin() {
        return isFriendToAdmin;
    }

    public void setFriendToAdmin(boolean friendToAdmin) {
        isFriendToAdmin = friendToAdmin;
    }

    public boolean isServerNameSetup() {
        return isServerNameSetup;
    }

    public void setServerNameSetup(boolean serverNameSetup) {
        isServerNameSetup = serverNameSetup;
    }

    public boolean isAvaAndNicknameSetuped() {
        return isAvaAndNicknameSetuped;
    }

    public void setAvaAndNicknameSetuped(boolean avaAndNicknameSetuped) {
        isAvaAndNicknameSetuped = avaAndNicknameSetuped;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getBeNicknamed() {
        return beNicknamed;
    }

    public void setBeNicknamed(String beNicknamed) {
        this.beNicknamed = beNicknamed;
    }

    public String getServerImei() {
        return serverImei;
    }

    public void setServerImei(String serverImei) {
        this.serverImei = serverImei;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getConnectToken() {
        return connectToken;
    }

    public void setConnectToken(String connectToken) {
        this.connectToken = connectToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public void setIsMainServer(int isMainServer) {
        this.isMainServer = isMainServer;
    }

    /**
     * The boolean overload stores the same 0/1 encoding the int field uses, so isMainServer()
     * reads it back correctly.
     */
    public void setIsMainServer(boolean isMainServer) {
        this.isMainServer = isMainServer ? 1 : 0;
    }

    public int getIsMainServer() {
        return isMainServer;
    }

    /**
     * True only for the stored value 1; any other int, not just 0, counts as false.
     */
    public boolean isMainServer() {
        return isMainServer == 1 ? true : false;
    }

    /**
     * Whenever userName is non-empty and serverInfo is set, the name is rebuilt from the JID and
     * ServerInfo's getP5222 value and stored, which overwrites anything passed to
     * setAvatarFileName. Otherwise the stored value is returned unchanged, and that value may be
     * null.
     */
    public String getAvatarFileName() {
        if (!TextUtils.isEmpty(this.userName) && this.serverInfo != null) {
            this.avatarFileName = ImageUtils.buildCacheName(this.getJid(), this.serverInfo.getP5222());
        }
        return avatarFileName;
    }

    public void setAvatarFileName(String avatarFileName) {
        this.avatarFileName = avatarFileName;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    /**
     * Follows the same rule as isMainServer: only 1 means true.
     */
    public boolean isRemind() {
        return remind == 1 ? true : false;
    }

    public void setRemind(boolean remind) {
        this.remind = remind ? 1 : 0;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Two users match when their server id, userName, getP7777 and getP9090 values all agree. Any
     * exception during the comparison, such as a null serverInfo or userName on this side, is
     * caught, printed and reported as false, so no exception escapes.
     */
    @Override
    public boolean equals(Object o) {
        try {
            if (o != null && o instanceof User) {
                User user = (User) o;
                if (!this.serverInfo.getServerId().equals(user.getServerInfo().getServerId())) {
                    return false;
                }
                if (!this.userName.equals(user.getUserName())) {
                    return false;
                }
                if (this.serverInfo.getP7777() != user.getServerInfo().getP7777()) {
                    return false;
                }
                if (this.serverInfo.getP9090() != user.getServerInfo().getP9090()) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String toString() {
        return "User{" +
                "userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", isMainServer=" + isMainServer +
                ", serverInfo=" + serverInfo +
                '}';
    }

    /**
     * Adds the hash of userName, the hash of the server URL when it is non-empty, and the sum of
     * the three ServerInfo port getters. Null parts are skipped, and the int additions wrap
     * silently on overflow.
     */
    @Override
    public int hashCode() {
        int result = 0;
        if (userName != null) {
            result += userName.hashCode();
        }

        if (this.serverInfo != null) {
            if (!TextUtils.isEmpty(this.serverInfo.getServerUrl())) {
                result += this.serverInfo.getServerUrl().hashCode();
            }
            result += this.serverInfo.getP5222() + this.serverInfo.getP7777() + this.serverInfo.getP9090();
        }
        return result;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format, and the Parcel constructor must mirror it. Each boolean is
     * sent as a single byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
        dest.writeString(this.userName);
        dest.writeString(this.nickName);
        dest.writeString(this.password);
        dest.writeInt(this.isMainServer);
        dest.writeString(this.connectToken);
        // serverInfo is nested as a Parcelable, so ServerInfo must implement Parcelable. The
        // reader passes ServerInfo's class loader to recreate it.
        dest.writeParcelable(this.serverInfo, flags);
        dest.writeString(this.avatarFileName);
        dest.writeInt(this.remind);
        dest.writeInt(this.serverAutoClearChats);
        dest.writeString(this.serverImei);
        dest.writeByte(this.isNewUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFriendToAdmin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isServerNameSetup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAvaAndNicknameSetuped ? (byte) 1 : (byte) 0);
        dest.writeString(this.inviter);
        dest.writeString(this.beNicknamed);
    }

    /**
     * Reads fields in writeToParcel's order; reading any of them out of turn would misalign every
     * value after it. Each boolean byte reads as true when nonzero.
     */
    protected User(Parcel in) {
        this.tag = in.readString();
        this.userName = in.readString();
        this.nickName = in.readString();
        this.password = in.readString();
        this.isMainServer = in.readInt();
        this.connectToken = in.readString();
        this.serverInfo = in.readParcelable(ServerInfo.class.getClassLoader());
        this.avatarFileName = in.readString();
        this.remind = in.readInt();
        this.serverAutoClearChats = in.readInt();
        this.serverImei = in.readString();
        this.isNewUser = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        this.isFriendToAdmin = in.readByte() != 0;
        this.isServerNameSetup = in.readByte() != 0;
        this.isAvaAndNicknameSetuped = in.readByte() != 0;
        this.inviter = in.readString();
        this.beNicknamed = in.readString();
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
