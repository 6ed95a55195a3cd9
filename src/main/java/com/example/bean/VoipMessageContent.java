/*
 * Holds the two VoIP names, both JIDs, and the server address and port for one call between a user
 * and a friend, and passes them through a Parcel. One constructor draws two fresh random names.
 * The other recovers the names from a message string produced by getFormattedContent, which joins
 * them with '$'. writeToParcel and the Parcel constructor share one field order, which CREATOR
 * relies on.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smack.util.StringUtils;

public class VoipMessageContent implements Parcelable {

    /**
     * Sets the length of each generated name. As an instance field it is printed by toString but
     * never written to the Parcel.
     */
    private final int UNIQUE_CODE_LENGTH = 36;

    /**
     * The '$' is escaped because, in a regular expression, an unescaped dollar sign anchors the
     * end of input instead of matching the character itself.
     */
    private static final String regex = "\\$";

    private String myVoipName;
    private String friendVoipName;
    private String friendJid;
    private String myJid;
    private String serverUrl;
    private int port;

    public String getMyVoipName() {
        return myVoipName;
    }

    public void setMyVoipName(String myVoipName) {
        this.myVoipName = myVoipName;
    }

    public String getFriendVoipName() {
        return friendVoipName;
    }

    public void setFriendVoipName(String friendVoipName) {
        this.friendVoipName = friendVoipName;
    }

    public String getFriendJid() {
        return friendJid;
    }

    public void setFriendJid(String friendJid) {
        this.friendJid = friendJid;
    }

    public String getMyJid() {
        return myJid;
    }

    public void setMyJid(String myJid) {
        this.myJid = myJid;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getPort() {
        return port;
    }

    /**
     * Joins the URL and port with '@', so URL "host" and port 5222 give "host@5222".
     */
    public String getServerId() {
        StringBuffer result = new StringBuffer();
        result.append(serverUrl).append("@").append(port);
        return result.toString();
    }

    /**
     * 使用方法
     * * serverUrl 连接服务器的ip地址或域名
     * * port 端口
     * * myJid 用户的Jid , 例如 user@192.168.1.1
     * * friendJid  好友的Jid,例如 friend@192.168.1.5
     */
    public VoipMessageContent(String serverUrl, int port,
                              String friendJid, String myJid) {
        this.serverUrl = serverUrl;
        this.port = port;
        this.friendJid = friendJid;
        this.myJid = myJid;
        // Two separate calls give two independent random names of UNIQUE_CODE_LENGTH characters.
        this.myVoipName = getUniqueCode();
        this.friendVoipName = getUniqueCode();
    }

    /**
     * 使用方法
     * * serverUrl 连接服务器的ip地址或域名
     * * port 端口
     * * voipNames 从消息中获取的voipNames 字符串，例如 "alpha$beta"
     * * myJid 用户的Jid , 例如 user@192.168.1.1
     * * friendJid  好友的Jid,例如 friend@192.168.1.5
     */
    public VoipMessageContent(String serverUrl, int port, String voipNames,
                              String friendJid, String myJid) {
        // "alpha$beta" splits into alpha and beta. A string without '$' yields a single element,
        // so reading temp[1] throws ArrayIndexOutOfBoundsException; any parts after a second '$'
        // are ignored.
        String[] temp = voipNames.split(regex);
        this.myVoipName = temp[0];
        this.friendVoipName = temp[1];
        this.serverUrl = serverUrl;
        this.port = port;
        this.friendJid = friendJid;
        this.myJid = myJid;
    }

    /**
     * This is the inverse of the voipNames constructor: passing this output back to that
     * constructor restores both names, as long as neither name contains '$'.
     */
    public String getFormattedContent() {
        StringBuffer sb = new StringBuffer();
        sb.append(myVoipName).append("$").append(friendVoipName);
        return sb.toString();
    }

    /**
     * Returns a random string of UNIQUE_CODE_LENGTH characters from Smack's StringUtils.
     */
    private synchronized String getUniqueCode() {
        return StringUtils.randomString(UNIQUE_CODE_LENGTH);
    }

    @Override
    public String toString() {
        return "VoipMessageContent{" +
                "UNIQUE_CODE_LENGTH=" + UNIQUE_CODE_LENGTH +
                ", myVoipName='" + myVoipName + '\'' +
                ", friendVoipName='" + friendVoipName + '\'' +
                ", friendJid='" + friendJid + '\'' +
                ", myJid='" + myJid + '\'' +
                ", serverUrl='" + serverUrl + '\'' +
                ", port=" + port +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.myVoipName);
        dest.writeString(this.friendVoipName);
        dest.writeString(this.friendJid);
        dest.writeString(this.myJid);
        dest.writeString(this.serverUrl);
        dest.writeInt(this.port);
    }

    /**
     * Reads the six fields in writeToParcel's order, so a change to one of the two methods must be
     * made in both.
     */
    protected VoipMessageContent(Parcel in) {
        this.myVoipName = in.readString();
        this.friendVoipName = in.readString();
        this.friendJid = in.readString();
        this.myJid = in.readString();
        this.serverUrl = in.readString();
        this.port = in.readInt();
    }

    public static final Parcelable.Creator<VoipMessageContent> CREATOR = new Parcelable.Creator<VoipMessageContent>() {
        @Override
        public VoipMessageContent createFromParcel(Parcel source) {
            return new VoipMessageContent(source);
        }

        @Override
        public VoipMessageContent[] newArray(int size) {
            return new VoipMessageContent[size];
        }
    };
}
