/*
 * Holds one chat message as a record that can be passed through a Parcel and sorted by date.
 * Several values are derived on demand from the stored fields: the jid@port key, the avatar cache
 * name, the server id and the parsed offline file content; the avatar name and the parsed content
 * are cached after first use. File name and picture size are filled only when initFileInfo or
 * initPicInfo is called. Equality and hashing follow packageID, while ordering follows date alone.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.example.util.ImageUtils;

public class Chat implements Parcelable, Comparable<Chat> {

    /**
     * message type
     */
    public static final String MIME_TYPE_TEXT = "text";
    /**
     * The type strings are kept exactly as written, case included: the three Control/clear values
     * begin with an upper-case C, while control/cancel is all lower-case.
     */
    public static final String MIME_TYPE_INFORM_CLIENT = "inform/client";
    public static final String MIME_TYPE_INFORM_SERVER = "inform/server";
    public static final String MIME_TYPE_OFFLINE_JPG = "offline/jpg";
    public static final String MIME_TYPE_AUDIO_AMR = "audio/amr";
    public static final String MIME_TYPE_CONTROL_CANCEL = "control/cancel";
    public static final String MIME_TYPE_CONTROL_CLEARMESSAGE = "Control/clearMessage";
    public static final String MIME_TYPE_CONTROL_CLEARUSER = "Control/clearUser";
    public static final String MIME_TYPE_CONTROL_CLEAR_CHAT = "Control/clearChat";
    public static final String MIME_TYPE_FILE = "file";
    public static final String MIME_TYPE_FILE_VIDEO = "file/video";
    public static final String MIME_TYPE_VOIP_AUDIO = "voip/audio";
    public static final String MIME_TYPE_VOIP_BUSY = "voip/busy"; //正在聊天,无法接听VoIP
    public static final String MIME_TYPE_VOIP_UNABLE_RESPOND = "voip/error"; //出现异常，无法接听VoIP
    public static final String MIME_TYPE_VOIP_UNABLE_SUPPORT = "voip/nonsupport"; //不支持的VoIP消息

    // 通知客户端提醒打开语音呼叫
    public static final String CLIENT_NOTIFY_REMIND_OPEN_VOIP = "I01";

    /**
     * Neither public constructor sets _id; it stays 0 until set_id is called or a Parcel supplies
     * it.
     */
    private int _id;
    private String packageID;
    private String jid;
    /**
     * When left null or empty, getJidAndPort builds the value from jid and port instead of reading
     * this field.
     */
    private String jidAndPort;//form jid@port
    private String fromJid;
    private String ownerJid;
    private String content;
    private String fileLocalPath;
    private String thumbnailPath;//缩略图路径
    private int direction;
    private int sendStatus;
    /**
     * Stored as an int; isGroup() treats only 1 as a group, so setIsGroup(int) with 2 or -1 reads
     * back as not a group.
     */
    private int isGroup;
    private int port;
    private long date;
    private int messageType;
    private int deliveryStatus;
    private int messageStatus;
    private int voiceTime;
    private long fileSize;
    private int fileProgress;
    /**
     * Cache filled by the first getOfflineFileMessageContent call that finds non-null content;
     * setContent does not clear it.
     */
    private OfflineFileMessageContent offlineFileMessageContent;
    private String showName;
    /**
     * fileName, picWidth and picHeight have no setters and stay null or 0 until initFileInfo or
     * initPicInfo runs, or a Parcel restores them.
     */
    private String fileName;
    private int picWidth;
    private int picHeight;
    /**
     * Cache for getAvatarFileName; once non-null it is returned as is, even after fromJid or port
     * change.
     */
    private String avatarFileName;

    /**
     * Sets ten core fields; sendStatus, isGroup, messageStatus, the file and picture values and
     * every cached field start at 0 or null.
     */
    public Chat(String packageID, String jid, String fromJid, String ownerJid, String content,
                int direction, int port, long date, int messageType, int deliveryStatus) {
        this.packageID = packageID;
        this.jid = jid;
        this.fromJid = fromJid;
        this.ownerJid = ownerJid;
        this.content = content;
        this.direction = direction;
        this.deliveryStatus = deliveryStatus;
        this.port = port;
        this.date = date;
        this.messageType = messageType;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getShowName() {
        return showName;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getPackageID() {
        return packageID;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getJidAndPort() {
        // Example: jid "u1", port 7000 and no stored value give "u1@7000". A stored non-empty
        // value wins over jid and port.
        if (TextUtils.isEmpty(jidAndPort)) return jid + "@" + port;
        return jidAndPort;
    }

    public void setJidAndPort(String jidAndPort) {
        this.jidAndPort = jidAndPort;
    }

    public String getFromJid() {
        return fromJid;
    }

    public void setFromJid(String fromJid) {
        this.fromJid = fromJid;
    }

    public String getOwnerJid() {
        return ownerJid;
    }

    public void setOwnerJid(String ownerJid) {
        this.ownerJid = ownerJid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean group) {
        // true is stored as 1 and false as 0, matching what isGroup() checks.
        isGroup = group ? 1 : 0;
    }

    public void setIsGroup(int group) {
        isGroup = group;
    }

    public boolean isGroup() {
        return isGroup == 1;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileProgress() {
        return fileProgress;
    }

    public void setFileProgress(int fileProgress) {
        this.fileProgress = fileProgress;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public String getFileName() {
        return fileName;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public String getAvatarFileName() {
        // Computed only when nothing is cached yet and fromJid is non-empty, from fromJid and port
        // via ImageUtils.buildCacheName; with an empty fromJid the method returns null and tries
        // again next call.
        if (avatarFileName == null && !TextUtils.isEmpty(fromJid)) {
            avatarFileName = ImageUtils.buildCacheName(fromJid, port);
        }
        return avatarFileName;
    }

    /**
     * Takes the segment after the first '@' of ownerJid, or of fromJid when ownerJid is empty,
     * then appends '@' and port. Example: ownerJid "u1@host", port 7000 gives "host@7000". A jid
     * with no '@' makes split return one element, so index 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getServerId() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(ownerJid)) {
            sb.append(ownerJid.split("@")[1]);
        } else if (!TextUtils.isEmpty(fromJid)) {
            sb.append(fromJid.split("@")[1]);
        }
        // Both jids empty: returns "" and leaves the port off as well.
        if (sb.length() < 1) {
            return sb.toString();
        }
        sb.append("@").append(port);
        return sb.toString();
    }

    public OfflineFileMessageContent getOfflineFileMessageContent() {
        // A cached parse is returned first; null content returns null without caching, so a later
        // setContent can still be parsed.
        if (offlineFileMessageContent != null) {
            return offlineFileMessageContent;
        } else if (this.content == null) {
            return null;
        }
        offlineFileMessageContent = OfflineFileMessageContent.parseByString(this.content);
        return offlineFileMessageContent;
    }

    public void initFileInfo() {
        // Must run before getFileName returns anything but null; each call derives the name again
        // from the current content.
        fileName = OfflineFileMessageContent.getFileNameByContent(this.content);
    }

    public void initPicInfo() {
        // Both values are reset to 0 on any exception, so a width that was read before a failing
        // height read is discarded too.
        try {
            picWidth = OfflineFileMessageContent.getPicWidthByContent(this.content);
            picHeight = OfflineFileMessageContent.getPicHeightByContent(this.content);
        } catch (Exception e) {
            e.printStackTrace();
            picWidth = 0;
            picHeight = 0;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Chat)) {
            return false;
        }
        Chat chat = (Chat) obj;
        // Only a non-empty packageID can make two chats equal. With an empty one only the same
        // instance is equal.
        return this == chat || (!TextUtils.isEmpty(getPackageID()) && getPackageID().equals(chat.getPackageID()));
    }

    @Override
    public String toString() {
        return "Chat{" +
                "_id=" + _id +
                ", packageID='" + packageID + '\'' +
                ", jid='" + jid + '\'' +
                ", jidAndPort='" + jidAndPort + '\'' +
                ", fromJid='" + fromJid + '\'' +
                ", ownerJid='" + ownerJid + '\'' +
                ", content='" + content + '\'' +
                ", fileLocalPath='" + fileLocalPath + '\'' +
                ", direction=" + direction +
                ", sendStatus=" + sendStatus +
                ", isGroup=" + isGroup +
                ", port=" + port +
                ", date=" + date +
                ", messageType=" + messageType +
                ", deliveryStatus=" + deliveryStatus +
                ", messageStatus=" + messageStatus +
                ", voiceTime=" + voiceTime +
                ", fileSize=" + fileSize +
                ", fileProgress=" + fileProgress +
                ", offlineFileMessageContent=" + offlineFileMessageContent +
                ", showName='" + showName + '\'' +
                ", fileName='" + fileName + '\'' +
                ", picWidth=" + picWidth +
                ", picHeight=" + picHeight +
                ", avatarFileName='" + avatarFileName + '\'' +
                '}';
    }

    /**
     * Only date is compared, so two chats with different packageIDs and the same date compare as 0
     * while equals returns false.
     */
    @Override
    public int compareTo(@NonNull Chat o) {
        // Ascending by date. Equal dates return 0.
        if (getDate() < o.getDate()) {
            return -1;
        } else if (getDate() > o.getDate()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int hashCode() {
        // Mirrors equals: the packageID hash when it is non-empty, the identity hash otherwise, so
        // chats that are equal share a hash.
        return TextUtils.isEmpty(packageID) ? super.hashCode() : packageID.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor read for read; a new field has to go
        // at the same position in both.
        dest.writeInt(this._id);
        dest.writeString(this.packageID);
        dest.writeString(this.jid);
        dest.writeString(this.jidAndPort);
        dest.writeString(this.fromJid);
        dest.writeString(this.ownerJid);
        dest.writeString(this.content);
        dest.writeString(this.fileLocalPath);
        dest.writeString(this.thumbnailPath);
        dest.writeInt(this.direction);
        dest.writeInt(this.sendStatus);
        dest.writeInt(this.isGroup);
        dest.writeInt(this.port);
        dest.writeLong(this.date);
        dest.writeInt(this.messageType);
        dest.writeInt(this.deliveryStatus);
        dest.writeInt(this.messageStatus);
        dest.writeInt(this.voiceTime);
        dest.writeLong(this.fileSize);
        dest.writeInt(this.fileProgress);
        // Written even when the lazy cache is still null, in which case the reader receives null.
        dest.writeParcelable(this.offlineFileMessageContent, flags);
        dest.writeString(this.showName);
        dest.writeString(this.fileName);
        dest.writeInt(this.picWidth);
        dest.writeInt(this.picHeight);
        dest.writeString(this.avatarFileName);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Cached values such as avatarFileName and
     * the parsed file content are restored too, so the lazy getters return them without
     * recomputing.
     */
    protected Chat(Parcel in) {
        this._id = in.readInt();
        this.packageID = in.readString();
        this.jid = in.readString();
        this.jidAndPort = in.readString();
        this.fromJid = in.readString();
        this.ownerJid = in.readString();
        this.content = in.readString();
        this.fileLocalPath = in.readString();
        this.thumbnailPath = in.readString();
        this.direction = in.readInt();
        this.sendStatus = in.readInt();
        this.isGroup = in.readInt();
        this.port = in.readInt();
        this.date = in.readLong();
        this.messageType = in.readInt();
        this.deliveryStatus = in.readInt();
        this.messageStatus = in.readInt();
        this.voiceTime = in.readInt();
        this.fileSize = in.readLong();
        this.fileProgress = in.readInt();
        // The class loader of OfflineFileMessageContent is passed so the nested Parcelable can be
        // instantiated.
        this.offlineFileMessageContent = in.readParcelable(OfflineFileMessageContent.class.getClassLoader());
        this.showName = in.readString();
        this.fileName = in.readString();
        this.picWidth = in.readInt();
        this.picHeight = in.readInt();
        this.avatarFileName = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors.
        return 0;
    }

    /**
     * Used by Parcel to rebuild a Chat through the protected Parcel constructor, and to size
     * arrays of Chat.
     */
    public static final Parcelable.Creator<Chat> CREATOR = new Parcelable.Creator<Chat>() {
        @Override
        public Chat createFromParcel(Parcel source) {
            return new Chat(source);
        }

        @Override
        public Chat[] newArray(int size) {
            return new Chat[size];
        }
    };

}
