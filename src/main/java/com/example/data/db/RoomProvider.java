/*
 * Keeps group chat rooms in the Room table of SyimRoom.db behind the shared provider base class.
 * Insert requires the listed columns, looks up a stored row with the same jid and p5222, and
 * carries over its remind, lasttime and alias. It then derives the startchat letter and writes the
 * row. Update recomputes startchat when alias changes, using the jid of the first matching row,
 * while query and delete go to the base helpers. Successful writes notify observers of the room
 * content URI.
 */
package com.example.data.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.example.log.AppLog;
import com.example.syim.contract.ProviderUris;

import java.util.ArrayList;
import java.util.List;

/**
 * 群模块数据库ContentProvider
 */
public class RoomProvider extends SyimContentProvider {
    private static final String TAG = RoomProvider.class.getSimpleName();

    /**
     * Created in onCreate and returned as both database helper and MIME source; null until
     * onCreate has run.
     */
    private BaseDbHelper dbHelper;

    public static final class RoomColumns implements BaseColumns {
        public static List<String> getColumnNames() {
            // Required insert columns; alias, stikynot and startchat are left out because alias
            // may be carried over from the stored row and startchat is computed.
            List<String> columnNames = new ArrayList<>(11);
            columnNames.add(JID);
            columnNames.add(STATUS_MODE);
            columnNames.add(STATUS_MESSAGE);
            columnNames.add(OWNER_JID);
            columnNames.add(P5222);
            columnNames.add(REMIND);
            columnNames.add(SUBSCRIPTION);
            columnNames.add(ROOM_ID);
            columnNames.add(ADMIN);
            columnNames.add(LASTTIME);

            return columnNames;
        }
        public static final String JID        = "jid";
        public static final String STATUS_MODE= "status_mode";
        public static final String STATUS_MESSAGE="status_message";
        public static final String OWNER_JID = "owner_jid";
        /**
         * Matched together with jid when insert looks for a stored row, and indexed.
         */
        public static final String P5222     = "p5222";
        public static final String SUBSCRIPTION="Subscription";
        public static final String ROOM_ID   = "room_id";
        public static final String ADMIN     = "admin";
        public static final String LASTTIME  = "lasttime";
        public static final String ALIAS      = "alias";
        public static final String REMIND    = "remind";
        /**
         * Added to version 1 tables by the upgrade and not required on insert.
         */
        public static final String STICKY_NOT = "stikynot";
        /**
         * Derived from alias, else jid, on insert and whenever an update changes alias.
         */
        public static final String STARTCHAT  = "startchat";
    }

    @Override
    public boolean onCreate() {
        dbHelper = new RoomDatabaseHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return queryRows(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Only the whole-table URI accepts inserts; an item URI throws IllegalArgumentException.
        checkDirUri(uri);
        ContentValues contentValues;
        if(values!=null){
            contentValues = new ContentValues(values);
        } else {
            contentValues = new ContentValues();
        }
        // Throws for the first absent key; keys with null values pass.
        for (String columnName : RoomColumns.getColumnNames()) {
            if(!contentValues.containsKey(columnName)){
                throw new IllegalArgumentException("Missing column: " + columnName);
            }
        }

        /** ---------- 已存在的记录保留原有的 remind、lasttime、alias 值 ---------- */
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // remind and lasttime are unboxed, so null values for these required keys throw
        // NullPointerException; the caller's values stand unless a stored row is found.
        int remind = contentValues.getAsInteger(RoomColumns.REMIND);

        long lasttime = contentValues.getAsLong(RoomColumns.LASTTIME);
        String alias = contentValues.getAsString(RoomColumns.ALIAS);
        // The stored row is matched on both jid and p5222, with p5222 passed in its string form.
        String selection = RoomColumns.JID + " = ? and " + RoomColumns.P5222 + " = ?";
        String[] selectionArgs = new String[]{
                String.valueOf(contentValues.getAsString(RoomColumns.JID)),
                String.valueOf(contentValues.getAsInteger(RoomColumns.P5222))};

        String[] columns = new String[]{RoomColumns._ID, RoomColumns.REMIND,RoomColumns.LASTTIME,RoomColumns.ALIAS};

        // Reads the database directly rather than through the content resolver.
        Cursor query = writableDatabase.query(getTableName(),
                columns,
                selection,
                selectionArgs, null, null, null);
        if (query!=null) {
            // A stored row's remind, lasttime and alias replace the caller's, even when the stored
            // alias is null; for example stored remind 1 and incoming 0 write 1.
            if (query.moveToFirst()) {
                remind = query.getInt(query.getColumnIndexOrThrow(RoomColumns.REMIND));
                lasttime = query.getLong(query.getColumnIndexOrThrow(RoomColumns.LASTTIME));
                alias = query.getString(query.getColumnIndexOrThrow(RoomColumns.ALIAS));
            }
            query.close();
        }
        contentValues.put(RoomColumns.REMIND, remind);

        contentValues.put(RoomColumns.LASTTIME, lasttime);
        // 查询是否设置了备注(ALIAS)
        contentValues.put(RoomColumns.ALIAS, alias);
        // 更新字母
        String _alias = contentValues.getAsString(RoomColumns.ALIAS);
        // startchat uses the alias when it is non-empty, otherwise the jid.
        contentValues.put(RoomColumns.STARTCHAT,
                buildStartChat(contentValues.getAsString(RoomColumns.JID), _alias));

        // jid is UNIQUE ON CONFLICT REPLACE, so inserting a known jid replaces the whole row,
        // which is why the carried-over values are put back first.
        Uri newUri = insertRow(uri, contentValues);
        notifyChange(getContentUri(), null);
        return newUri;
    }

    /**
     * Passes "#" as the second argument to PinyinUtils.getFirstLetter in both branches; an empty
     * alias counts as none.
     */
    private String buildStartChat(String jid, String alias) {
        if (!TextUtils.isEmpty(alias)) {
            return PinyinUtils.getFirstLetter(alias, "#");
        } else {
            return PinyinUtils.getFirstLetter(jid, "#");
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int i = deleteRows(uri, selection, selectionArgs);
        // Notifies only when rows were removed.
        if (i>0) {
            notifyChange(getContentUri(), null);
        }
        return i;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues contentValues = null;
        if (values!=null) {
            contentValues = new ContentValues(values);
        } else {
            contentValues = new ContentValues();
        }

        // Only an alias change triggers recomputing startchat; other updates pass through as
        // given.
        if(contentValues.containsKey(RoomColumns.ALIAS)) {
            ContentResolver resolver = getContext().getContentResolver();
            String[] col = new String[]{RoomColumns._ID, RoomColumns.JID};
            // Looks up the matched rows through the content resolver with the caller's URI and
            // selection, so an item URI narrows the lookup to that id.
            Cursor cursor = resolver.query(uri,
                    col,
                    selection,
                    selectionArgs,
                    null);
            if (cursor!=null) {
                // Only the first matching row's jid is read, and the one startchat built from it
                // goes to every row the update matches; with no match, startchat is not set. An
                // empty alias falls back to that jid.
                if (cursor.moveToFirst()) {
                    int jidColumnIndex = cursor.getColumnIndex(RoomColumns.JID);
                    String jid = cursor.getString(jidColumnIndex);
                    String _alias = contentValues.getAsString(RoomColumns.ALIAS);
                    contentValues.put(RoomColumns.STARTCHAT, buildStartChat(jid, _alias));
                }
                cursor.close();
            }
        }

        // For an item URI, updateRows filters on the id alone.
        int updateRows = updateRows(uri, contentValues, selection, selectionArgs);
        if (updateRows>0) {
            notifyChange(getContentUri(), null);
        }
        return updateRows;
    }

    @Override
    Uri getContentUri() {
        return ProviderUris.RoomUri.CONTENT_URI;
    }

    @Override
    MimeTypeProvider getTypeSource() {
        return dbHelper;
    }

    @Override
    SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    @Override
    String getTableName() {
        return "Room";
    }

    @Override
    String getAuthority() {
        return "com.example.syim.provider.Room";
    }

    private static class RoomDatabaseHelper extends BaseDbHelper {

        /**
         * onUpgrade adds stikynot when moving from version 1.
         */
        private static final int DATABASE_VERSION = 2;
        private static final String ROOM_TABLE_NAME = "Room";
        private static final String DATABASE_NAME = "SyimRoom.db";

        RoomDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // jid is UNIQUE ON CONFLICT REPLACE, and remind defaults to 0.
            db.execSQL("CREATE TABLE " + ROOM_TABLE_NAME +
                    " (" + RoomColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
                    RoomColumns.JID + " TEXT UNIQUE ON CONFLICT REPLACE, "+
                    RoomColumns.ROOM_ID + " TEXT, "+
                    RoomColumns.ALIAS + " TEXT, "+
                    RoomColumns.STATUS_MODE + " INTEGER, " +
                    RoomColumns.LASTTIME + " INTEGER, " +
                    RoomColumns.STATUS_MESSAGE + " TEXT, " +
                    RoomColumns.OWNER_JID + " TEXT, " +
                    RoomColumns.P5222 + " INTEGER, "+
                    RoomColumns.REMIND + " INTEGER DEFAULT 0," +
                    RoomColumns.SUBSCRIPTION + " TEXT, "+
                    RoomColumns.STARTCHAT + " TEXT, "+
                    RoomColumns.STICKY_NOT+" TEXT, "+
                    RoomColumns.ADMIN + " INTEGER);");
            // Indexes cover jid, owner_jid and p5222.
            db.execSQL("CREATE INDEX idx_room_jid ON " +
                    ROOM_TABLE_NAME + " (" + RoomColumns.JID + ")");
            db.execSQL("CREATE INDEX idx_room_oj ON " +
                    ROOM_TABLE_NAME + " (" + RoomColumns.OWNER_JID + ")");
            db.execSQL("CREATE INDEX idx_room_port ON " +
                    ROOM_TABLE_NAME + " (" + RoomColumns.P5222 + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            AppLog.debug(TAG, "更新群组表，版本号从 "+oldVersion+" 更新到 "+newVersion+" .");
            // Runs only for a version 1 database, so the column is added once.
            if (oldVersion == 1 && newVersion >= 2) {
                db.execSQL("ALTER  table "+ROOM_TABLE_NAME+" ADD COLUMN "+RoomColumns.STICKY_NOT+" TEXT;");
            }

        }

        @Override
        public String getDirMimeType() {
            // Returned by the base getType for the whole-table URI; the item type below serves
            // single-row URIs.
            return "vnd.android.cursor.dir/vnd.yaxim.room";
        }

        @Override
        public String getItemMimeType() {
            return "vnd.android.cursor.item/vnd.yaxim.room";
        }
    }
}
