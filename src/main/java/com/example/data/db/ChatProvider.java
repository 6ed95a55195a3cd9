/*
 * Stores chat messages in the Chats table of SyimChat.db and serves them through the shared
 * provider base class. Reads, deletes and updates go straight to the base helpers. Insert first
 * checks that the required columns are present and drops a message whose package_id is already
 * stored. It then derives isGroup and jidAndPort from jid and port before writing. Each write that
 * changes rows notifies observers of the chats content URI, and the nested helper creates the
 * table and indexes, adds later columns on upgrade and supplies the MIME types.
 */
package com.example.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.example.log.AppLog;
import com.example.syim.contract.ProviderUris;
import com.example.util.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据库的ContentProvider.
 */
public class ChatProvider extends SyimContentProvider {
    private static final String TAG = ChatProvider.class.getSimpleName();

    /**
     * Created in onCreate and returned both as the database helper and as the MIME type source, so
     * it is null until onCreate has run.
     */
    private BaseDbHelper dbHelper;

    public ChatProvider() {
        // Creates dbHelper as soon as the base constructor has registered the URI patterns.
        onCreate();
    }

    public static final class ChatColumns implements BaseColumns {
        /**
         * Lists only the columns insert demands from the caller; isGroup and jidAndPort are filled
         * in by insert itself, and the remaining columns are optional.
         */
        public static List<String> getColumnNames() {
            List<String> columnNames = new ArrayList<>();
            columnNames.add(PACKAGE_ID);
            columnNames.add(DIRECTION);
            columnNames.add(JID);
            columnNames.add(PORT);
            columnNames.add(DATE);
            columnNames.add(FROM_JID);
            columnNames.add(OWNER_JID);
            columnNames.add(MESSAGE_TYPE);
            columnNames.add(CONTENT);
            columnNames.add(DELIVERY_STATUS);
            return columnNames;
        }
        public static final String PACKAGE_ID = "package_id";
        public static final String DIRECTION  = "direction";
        public static final String SEND_STATUS= "sendStatus";
        public static final String JID        = "jid";
        public static final String ISGROUP    = "isGroup";
        public static final String PORT       = "port";
        /**
         * Set by insert to jid + "@" + port and indexed for lookups.
         */
        public static final String JIDANDPORT = "jidAndPort";
        public static final String DATE       = "date";
        public static final String FROM_JID   = "fromJid";
        public static final String OWNER_JID  = "ownerJid";
        public static final String MESSAGE_TYPE="messageType";
        public static final String CONTENT    = "content";
        public static final String DELIVERY_STATUS="deliveryStatus";
        public static final String MESSAGE_STATUS="messageStatus";
        public static final String VOICE_TIME = "voiceTime";
        public static final String FILE_SIZE  = "fileSize";
        public static final String THUMBNAIL_PATH="thumbnailPath";
        public static final String FILE_PROGRESS="fileProgress";
        public static final String FILE_LOCAL_PATH="fileLocalPath";
    }

    @Override
    Uri getContentUri() {
        return ProviderUris.ChatsUri.CONTENT_URI;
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
    public boolean onCreate() {
        dbHelper = new ChatDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return queryRows(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        checkDirUri(uri);
        // Works on a copy so the derived columns put below never reach the caller's object; a null
        // argument becomes an empty set, which then fails the column check.
        ContentValues contentValues = null;
        if (values!=null) {
            contentValues = new ContentValues(values);
        } else {
            contentValues = new ContentValues();
        }

        // 判断是否有缺失的列
        List<String> columnNames = ChatColumns.getColumnNames();
        // Throws on the first required key that is absent; a key that is present with a null value
        // passes.
        for (String columnName : columnNames) {
            if (!contentValues.containsKey(columnName)) {
                throw new IllegalArgumentException("Missing column: " + columnName);
            }
        }

        // 不允许重复的消息
        String[] column = new String[]{ChatColumns._ID};

        // A row with the same package_id makes insert return null without writing or notifying
        // observers.
        String selection = ChatColumns.PACKAGE_ID + " = ? ";
        String package_id = contentValues.getAsString(ChatColumns.PACKAGE_ID);
        String[] selectionArgs = new String[]{package_id};

        // The duplicate lookup goes through the content resolver against getContentUri() rather
        // than reading the database directly.
        Cursor query = getContext().getContentResolver().query(getContentUri(),
                column,
                selection,
                selectionArgs,
                null);
        boolean moveToFirst = false;
        // A null cursor counts as no duplicate.
        if(query!=null) {
            moveToFirst = query.moveToFirst();
            query.close();
        }
        if(moveToFirst) {
            return null;
        }

        String jid = contentValues.getAsString(ChatColumns.JID);
        // 判断是否群聊信息
        if (!TextUtils.isEmpty(jid) && jid.contains("@conference.")) {
            contentValues.put(ChatColumns.ISGROUP, 1);
        } else {
            contentValues.put(ChatColumns.ISGROUP, 0);
        }

        // PORT passed the presence check, but a null value there throws NullPointerException when
        // unboxed to int.
        int port = contentValues.getAsInteger(ChatColumns.PORT);
        // For jid "user@host" and port 5222 this stores "user@host@5222"; a null jid yields
        // "null@5222".
        contentValues.put(ChatColumns.JIDANDPORT, jid + "@" + port);

        // insertRow checks the URI again and throws SQLException if SQLite reports that the row
        // was not written.
        Uri insertUri = insertRow(uri, contentValues);

        // 消息数据库发生了改变
        notifyChange(getContentUri(), null);
        return insertUri;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int deleteRows = deleteRows(uri, selection, selectionArgs);
        // Observers are told only when at least one row was removed.
        if (deleteRows!=0) {
            // 消息数据库发生了改变
            notifyChange(getContentUri(), null);
        }
        return deleteRows;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateRows = updateRows(uri, values, selection, selectionArgs);
        // As with delete, an update that matched no rows sends no notification.
        if (updateRows!=0) {
            notifyChange(getContentUri(), null);
        }
        return updateRows;
    }

    @Override
    String getTableName() {
        return "Chats";
    }

    @Override
    String getAuthority() {
        return "com.example.syim.provider.Chats";
    }

    public static class ChatDatabaseHelper extends BaseDbHelper {

        /**
         * onUpgrade steps an older database up to this version.
         */
        private static final int DATABASE_VERSION    = 4;
        private static final String CHAT_TABLE_NAME  = "Chats";
        private static final String DATABASE_NAME     = "SyimChat.db";

        public ChatDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // package_id is UNIQUE ON CONFLICT REPLACE, so a write that reaches the database with
            // a stored package_id replaces the old row instead of failing; fileProgress and
            // thumbnailPath carry the same defaults that onUpgrade gives them.
            db.execSQL("CREATE TABLE " + CHAT_TABLE_NAME +
                    " (" + ChatColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    ChatColumns.PACKAGE_ID + " TEXT UNIQUE ON CONFLICT REPLACE," +
                    ChatColumns.DIRECTION + " INTEGER," +
                    ChatColumns.SEND_STATUS + " INTEGER," +
                    ChatColumns.JID + " TEXT," +
                    ChatColumns.ISGROUP+" INTEGER," +
                    ChatColumns.PORT+" INTEGER," +
                    ChatColumns.JIDANDPORT+" TEXT ," +
                    ChatColumns.DATE + " INTEGER," +
                    ChatColumns.FROM_JID + " TEXT," +
                    ChatColumns.OWNER_JID + " TEXT," +
                    ChatColumns.MESSAGE_TYPE+" INTEGER," +
                    ChatColumns.CONTENT + " TEXT," +
                    ChatColumns.DELIVERY_STATUS+" INTEGER," +
                    ChatColumns.MESSAGE_STATUS + " INTEGER," +
                    ChatColumns.VOICE_TIME+" INTEGER," +
                    ChatColumns.FILE_SIZE + " INTEGER," +
                    ChatColumns.THUMBNAIL_PATH + " TEXT DEFAULT NULL," +
                    ChatColumns.FILE_PROGRESS + " INTEGER DEFAULT 0," +
                    ChatColumns.FILE_LOCAL_PATH+" TEXT);");
            // Indexes cover jidAndPort, date and direction.
            db.execSQL("CREATE INDEX idx_chat_jap ON " +
                    CHAT_TABLE_NAME + " (" + ChatColumns.JIDANDPORT + ")");
            db.execSQL("CREATE INDEX idx_chat_date ON " +
                    CHAT_TABLE_NAME + " (" + ChatColumns.DATE + ")");
            db.execSQL("CREATE INDEX idx_chat_dir ON " +
                    CHAT_TABLE_NAME + " (" + ChatColumns.DIRECTION + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            AppLog.debug(TAG, "更新消息表，版本号从 "+oldVersion+" 更新到 "+newVersion+" .");
            // Each step tests the range it crosses, so an upgrade from 1 to 4 runs both steps,
            // while version 3 brings no change of its own.
            if (oldVersion < 2 && newVersion >= 2) {
                db.execSQL("ALTER  table "+CHAT_TABLE_NAME+" ADD COLUMN "+ChatColumns.FILE_PROGRESS+" INTEGER DEFAULT 0");
            }
            if (oldVersion < 4 && newVersion >= 4) {
                // Skips the ALTER when thumbnailPath already exists, since SQLite raises an error
                // for adding a column twice.
                if(!DbUtils.hasColumn(db,CHAT_TABLE_NAME,ChatColumns.THUMBNAIL_PATH))
                db.execSQL("ALTER  table "+CHAT_TABLE_NAME+" ADD COLUMN "+ChatColumns.THUMBNAIL_PATH+" TEXT DEFAULT NULL");
            }
        }

        @Override
        public String getDirMimeType() {
            // Returned by the base getType for the whole-table URI; the item type below serves
            // single-row URIs.
            return "vnd.android.cursor.dir/vnd.yaxim.chat";
        }

        @Override
        public String getItemMimeType() {
            return "vnd.android.cursor.item/vnd.yaxim.chat";
        }
    }
}
