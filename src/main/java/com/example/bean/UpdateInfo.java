/*
 * Holds one update record (name, info, url, version, release flag, available value, minimum level,
 * a map of patch names and an apk file path) and carries it between Android components as a
 * Parcel. writeToParcel and the Parcel constructor must write and read the same fields in the same
 * order. CREATOR rebuilds instances through that constructor, so a field added to one of the two
 * methods must be added at the same position in the other.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class UpdateInfo implements Parcelable {

    private String name;
    private String info;
    private String url;
    private float version;
    private boolean release;
    private float available;
    private int minLevel;

    /**
     * Neither public constructor sets this, so it may be null. After a Parcel round trip a null
     * map comes back as an empty HashMap, because a count of 0 is written for it.
     */
    private Map<String, String> patchesNames;
    //apk文件路径
    private String apkFilePath;

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getUrl() {
        return url;
    }

    public float getVersion() {
        return version;
    }

    public float getAvailable() {
        return available;
    }

    public Map<String, String> getPatchesNames() {
        return patchesNames;
    }

    public void setPatchesNames(Map<String, String> patchesNames) {
        this.patchesNames = patchesNames;
    }

    public String getApkFilePath() {
        return apkFilePath;
    }

    public void setApkFilePath(String apkFilePath) {
        this.apkFilePath = apkFilePath;
    }

    public boolean isRelease() {
        return release;
    }

    public void setRelease(boolean release) {
        this.release = release;
    }

    /**
     * Strings start empty rather than null, while minLevel and patchesNames keep their defaults of
     * 0 and null.
     */
    public UpdateInfo() {
        this.name = "";
        this.info = "";
        this.url = "";
        this.version = 0;
        this.available = 0;
        this.apkFilePath = "";
        this.release = false;
    }

    /**
     * apkFilePath starts empty here too. minLevel stays 0 and patchesNames stays null until their
     * setters run.
     */
    public UpdateInfo(String name, String info, String url, float version, float available, boolean release) {
        this.name = name;
        this.info = info;
        this.url = url;
        this.version = version;
        this.available = available;
        this.apkFilePath = "";
        this.release = release;
    }

    /**
     * Nulls the three text fields and zeroes version and available, but leaves release, minLevel,
     * patchesNames and apkFilePath as they were.
     */
    public void clear() {
        this.name = null;
        this.info = null;
        this.url = null;
        this.version = 0;
        this.available = 0;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "name='" + name + '\'' +
                ", info='" + info + '\'' +
                ", url='" + url + '\'' +
                ", version=" + version +
                ", release=" + release +
                ", available=" + available +
                ", patchesNames=" + patchesNames +
                ", apkFilePath='" + apkFilePath + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: name, info, url, version, release as one byte,
     * available, minLevel, the patch map, then apkFilePath last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.info);
        dest.writeString(this.url);
        dest.writeFloat(this.version);
        // The boolean goes out as 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.release ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.available);
        dest.writeInt(this.minLevel);
        // The map is written as its entry count followed by key/value pairs. A null patchesNames
        // is written as a count of 0.
        dest.writeInt(this.patchesNames == null ? 0 : this.patchesNames.size());
        if (this.patchesNames != null) {
            // Entries are written in the map's iteration order, and the reader puts them into a
            // HashMap, so order is not kept.
            for (Map.Entry<String, String> entry : this.patchesNames.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }

        dest.writeString(this.apkFilePath);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, since a mismatch would shift
     * every later read. For a map of two entries the stream holds 2, key1, value1, key2, value2,
     * and the loop below runs twice.
     */
    protected UpdateInfo(Parcel in) {
        this.name = in.readString();
        this.info = in.readString();
        this.url = in.readString();
        this.version = in.readFloat();
        this.release = in.readByte() != 0;
        this.available = in.readFloat();
        this.minLevel = in.readInt();
        int size = in.readInt();
        this.patchesNames = new HashMap<String, String>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            this.patchesNames.put(key, value);
        }
        this.apkFilePath = in.readString();
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel source) {
            return new UpdateInfo(source);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };
}
