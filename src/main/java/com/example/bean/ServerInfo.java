/*
 * Holds one server's URL, display name, key and three ports, and builds string ids from them by
 * joining with '@'. getServerId gives url@p5222, the form that Room, Roster and PushMessageBean
 * also build. The static helpers split such an id back into its URL and port.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerInfo implements Parcelable {
    private final String SEPARATOR = "@";

    private int p5222;
    private int p7777;
    private int p9090;
    private String key;
    private String serverUrl;
    private String serverName;

    protected ServerInfo(Parcel in) {
        p5222 = in.readInt();
        p7777 = in.readInt();
        p9090 = in.readInt();
        key = in.readString();
        serverUrl = in.readString();
        serverName = in.readString();
    }

    public static final Creator<ServerInfo> CREATOR = new Creator<ServerInfo>() {
        @Override
        public ServerInfo createFromParcel(Parcel in) {
            return new ServerInfo(in);
        }

        @Override
        public ServerInfo[] newArray(int size) {
            return new ServerInfo[size];
        }
    };

    /**
     * Leaves key null and sets serverName to an empty string. toString prints neither of them.
     */
    public ServerInfo(String serverUrl, int p5222, int p7777, int p9090) {
        this.serverUrl = serverUrl;
        this.p5222 = p5222;
        this.p7777 = p7777;
        this.p9090 = p9090;
        this.serverName = "";
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public String getServerId() {
        return serverUrl + SEPARATOR + p5222;
    }

    public String getServerUrl() {
        return serverUrl;
    }


    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getP5222() {
        return p5222;
    }

    public int getP7777() {
        return p7777;
    }

    public int getP9090() {
        return p9090;
    }

    /**
     * Joins all three ports after the URL: "host" with 1, 2 and 3 gives "host@1@2@3".
     */
    public String getDeviceCode() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(serverUrl);
        stringBuffer.append(SEPARATOR);
        stringBuffer.append(p5222);
        stringBuffer.append(SEPARATOR);
        stringBuffer.append(p7777);
        stringBuffer.append(SEPARATOR);
        stringBuffer.append(p9090);
        return stringBuffer.toString();
    }


    @Override
    public String toString() {
        return "ServerInfo{" +
                "serverUrl='" + serverUrl + '\'' +
                ", p5222=" + p5222 +
                ", p7777=" + p7777 +
                ", p9090=" + p9090 +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must match the read order in ServerInfo(Parcel): the three ports, then key, serverUrl and
     * serverName.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(p5222);
        dest.writeInt(p7777);
        dest.writeInt(p9090);
        dest.writeString(key);
        dest.writeString(serverUrl);
        dest.writeString(serverName);
    }
    /**
     * Takes the text before the first '@', so "host@10" gives "host". A null serverId throws.
     */
    public static String getServerUrlByServerId(String serverId){
        return serverId.split("@")[0];
    }
    /**
     * Parses the text after the first '@' as an int, so "host@10" gives 10. An id without '@'
     * throws an index exception, and a non-numeric port throws NumberFormatException.
     */
    public static int getPortByServerId(String serverId){
        return Integer.valueOf(serverId.split("@")[1]);
    }
}
