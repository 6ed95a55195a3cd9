/*
 * Stores one whitelist entry linking an owner JID to a friend JID, with a port, a status code and
 * two long timestamps, and lets it travel between Android components as a Parcel. The no-argument
 * constructor leaves every field at its default, and the setters fill the fields in. writeToParcel
 * and the Parcel constructor write and read the seven fields in one fixed order, which CREATOR
 * depends on.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WhiteFriends implements Parcelable {

    private int _id;
    private String ownerJid;
    private String friendJid;

    private int port;
    private int status;

    private long date;
    private long expiryDate;

    public WhiteFriends() {
    }

    public int getId() {
        return _id;
    }

    public void setId(int _id) {
        this._id = _id;
    }

    public String getOwnerJid() {
        return ownerJid;
    }

    public void setOwnerJid(String ownerJid) {
        this.ownerJid = ownerJid;
    }

    public String getFriendJid() {
        return friendJid;
    }

    public void setFriendJid(String friendJid) {
        this.friendJid = friendJid;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The wire order is _id, ownerJid, friendJid, port, status, date, expiryDate, with the two
     * longs last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeString(this.ownerJid);
        dest.writeString(this.friendJid);
        dest.writeInt(this.port);
        dest.writeInt(this.status);
        dest.writeLong(this.date);
        dest.writeLong(this.expiryDate);
    }

    /**
     * Must read in the same order writeToParcel wrote. Swapping port and status here would
     * silently exchange their values, because both are ints and no error would be raised.
     */
    protected WhiteFriends(Parcel in) {
        this._id = in.readInt();
        this.ownerJid = in.readString();
        this.friendJid = in.readString();
        this.port = in.readInt();
        this.status = in.readInt();
        this.date = in.readLong();
        this.expiryDate = in.readLong();
    }

    public static final Creator<WhiteFriends> CREATOR = new Creator<WhiteFriends>() {
        @Override
        public WhiteFriends createFromParcel(Parcel source) {
            return new WhiteFriends(source);
        }

        @Override
        public WhiteFriends[] newArray(int size) {
            return new WhiteFriends[size];
        }
    };
}
