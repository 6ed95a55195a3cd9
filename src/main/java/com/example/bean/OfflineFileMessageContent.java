/*
 * Turns a file message's metadata into one comma-separated string and reads it back: toString
 * writes the six fields in the order that parseByString expects. The Parcelable support uses that
 * same string, so the two must stay in step. Each static getter parses the whole string again and
 * returns null or 0 when the string does not parse, so callers never get an exception from a
 * malformed body.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.example.util.FileUtils;
import com.lzy.imagepicker.file.FileTypes;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * The body of a file, picture or video message: "id,name,type,size,width,height", where id is the
 * server file id (with extension), type the file extension, size in bytes, and width and height
 * those of a picture (0 otherwise). Names may not contain ",".
 */
public class OfflineFileMessageContent implements Parcelable {
    private String id;
    private String name;
    private String type;
    private long size;
    private int width;
    private int height;

    public OfflineFileMessageContent(String name, String type, long size) {
        this.name = name;
        this.type = type;
        this.size = size;
    }

    /**
     * Gives 32 hex characters, which is a random UUID with its dashes removed.
     */
    public static String generateFileId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Null when the text is not such a body.
     */
    public static OfflineFileMessageContent parseByString(String content) {
        if (content == null) {
            return null;
        }
        // A limit of -1 keeps trailing empty fields, so "a.png,a,png,10,0," still splits into six
        // parts and is then rejected when the empty height fails to parse.
        String[] parts = content.split(",", -1);
        // A name that contains "," adds extra parts, so the body is rejected as not being a file
        // message.
        if (parts.length != 6) {
            return null;
        }
        try {
            // A size, width or height that is not a number throws NumberFormatException, and the
            // catch below turns it into null.
            OfflineFileMessageContent c = new OfflineFileMessageContent(parts[1], parts[2], Long.parseLong(parts[3]));
            c.id = parts[0];
            c.width = Integer.parseInt(parts[4]);
            c.height = Integer.parseInt(parts[5]);
            return c;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String getFileNameByContent(String content) {
        OfflineFileMessageContent c = parseByString(content);
        return c == null ? null : c.name;
    }

    public static long getFileSizeByContent(String content) {
        OfflineFileMessageContent c = parseByString(content);
        return c == null ? 0 : c.size;
    }

    public static int getPicWidthByContent(String content) {
        OfflineFileMessageContent c = parseByString(content);
        return c == null ? 0 : c.width;
    }

    public static int getPicHeightByContent(String content) {
        OfflineFileMessageContent c = parseByString(content);
        return c == null ? 0 : c.height;
    }

    /**
     * The local file name for a received file: its own name, else the server id.
     */
    public static String getFileSaveName(String content) {
        OfflineFileMessageContent c = parseByString(content);
        if (c == null) {
            return null;
        }
        // An empty name falls back to the id; for example "abc.png,,png,5,0,0" is saved as
        // "abc.png".
        return TextUtils.isEmpty(c.name) ? c.id : c.name;
    }

    /**
     * The FileTypes code of the content's extension (1 image, 6 video, ...); 0 for null.
     */
    public static int getFileType(OfflineFileMessageContent content) {
        if (content == null) {
            return 0;
        }
        // A made-up name such as "f.png" lets FileTypes classify the file by its extension alone,
        // with no real file needed.
        return FileTypes.getFileType(new File("f." + content.type));
    }

    public static int getFileTypeResourcesIdByFileType(int fileType) {
        return FileTypes.getFileTypeIcon(fileType);
    }

    public static String getMIMEType(File file) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                FileUtils.getExtension(file).toLowerCase(Locale.US));
        return mime == null ? "*/*" : mime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // The fields are joined in parse order; a null id or name is written as the text "null".
        return id + "," + name + "," + type + "," + size + "," + width + "," + height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object is sent as one string, so createFromParcel returns null whenever that
        // string does not parse back into six valid fields.
        dest.writeString(toString());
    }

    public static final Parcelable.Creator<OfflineFileMessageContent> CREATOR = new Parcelable.Creator<OfflineFileMessageContent>() {
        @Override
        public OfflineFileMessageContent createFromParcel(Parcel source) {
            return parseByString(source.readString());
        }

        @Override
        public OfflineFileMessageContent[] newArray(int size) {
            return new OfflineFileMessageContent[size];
        }
    };
}
