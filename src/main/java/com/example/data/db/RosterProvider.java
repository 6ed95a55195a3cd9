/*
 * Keeps contacts in the Roster table of SyimRoster.db behind the shared provider base class, with
 * jid_and_port as the unique key. Insert requires the listed columns and carries over remind and
 * alias from a stored row with the same jid_and_port. It then sets startchat from alias, nickname
 * or jid, in that order. Update recomputes startchat row by row whenever nick_name or alias
 * changes, and otherwise uses the base update. Every path that changes rows notifies observers of
 * the roster content URI.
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
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.example.log.AppLog;
import com.example.syim.contract.ProviderUris;

import java.util.ArrayList;

/**
 * 好友的ContentProvider
 */
public class RosterProvider extends SyimContentProvider {

    private static final String TAG = RosterProvider.class.getSimpleName();

    /**
     * Created in onCreate and returned as both database helper and MIME source; null until
     * onCreate has run.
     */
    private BaseDbHelper dbHelper;

    public static final class RosterColumns implements BaseColumns {
        /**
         * Required insert columns; startchat is derived and stikynot is optional. alias must be
         * present as a key, but a stored alias takes its place.
         */
        public static ArrayList<String> getColumnNames() {
            ArrayList<String> strings = new ArrayList<>();
            strings.add(JID);
            strings.add(NICK_NAME);
            strings.add(ALIAS);
            strings.add(STATUS_MODE);
            strings.add(STATUS_MESSAGE);
            strings.add(ROSTER_GROUP);
            strings.add(OWNER_JID);
            strings.add(SUBSCRIPTION);
            strings.add(JID_AND_PORT);
            strings.add(PORT);
            strings.add(REMIND);

            return strings;
        }
        public static final String JID        = "jid";
        public static final String NICK_NAME = "nick_name";
        public static final String OWNER_JID = "owner_jid";
        public static final String STATUS_MODE= "status_mode";
        public static final String STATUS_MESSAGE="status_message";
        public static final String ROSTER_GROUP = "roster_group";
        public static final String SUBSCRIPTION="Subscription";
        public static final String ALIAS      = "alias";
        public static final String REMIND    = "remind";
        public static final String STARTCHAT  = "startchat";
        /**
         * The PORT constant names the "p5222" column.
         */
        public static final String PORT    = "p5222";
        /**
         * Unique key: a second row with the same value replaces the first.
         */
        public static final String JID_AND_PORT = "jid_and_port";
        public static final String STICKY_NOT = "stikynot";
    }

    @Override
    public boolean onCreate() {
        dbHelper = new RosterDatabaseHelper(getContext());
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
        for (String columnName : RosterColumns.getColumnNames()) {
            if(!contentValues.containsKey(columnName)){
                throw new IllegalArgumentException("Missing column: "+columnName);
            }
        }

        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // 1、判断当前联系人是否存在
        // 2、已存在判断该联系人是否设置备注
        // 3、如果设置备注，则将备注设为对应的字段，若没有备注则取nick_name填充startchat，否则取jid
        int remind = contentValues.getAsInteger(RosterColumns.REMIND);
        String alias = contentValues.getAsString(RosterColumns.ALIAS);

        // Matches the stored row on jid_and_port, the same column that carries the UNIQUE REPLACE
        // constraint.
        String selection = RosterColumns.JID_AND_PORT + " = ?";
        String[] selectionArgs = new String[]{
                String.valueOf(contentValues.getAsString(RosterColumns.JID_AND_PORT))};

        String[] columns = new String[]{RosterColumns.REMIND, RosterColumns.ALIAS};
        Cursor query = writableDatabase.query(getTableName(),
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null);
        if (query!=null) {
            // A stored row's remind and alias win over the caller's, even a null stored alias; for
            // example stored alias "Work" and incoming null write "Work".
            if (query.moveToFirst()) {
                remind = query.getInt(query.getColumnIndexOrThrow(RosterColumns.REMIND));
                alias = query.getString(query.getColumnIndexOrThrow(RosterColumns.ALIAS));
            }
            query.close();
        }

        contentValues.put(RosterColumns.REMIND, remind);
        contentValues.put(RosterColumns.ALIAS, alias);
        // nick_name always comes from the caller; with alias "" and nick_name "nick", startchat is
        // built from "nick".
        contentValues.put(RosterColumns.STARTCHAT, buildStartChat(contentValues.getAsString(RosterColumns.JID),
                contentValues.getAsString(RosterColumns.NICK_NAME), alias));

        // Because jid_and_port replaces on conflict, this insert overwrites the stored row, now
        // holding the carried-over values.
        Uri insertRow = insertRow(uri, contentValues);

        notifyChange(getContentUri(), null);
        return insertRow;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int deleteRows = deleteRows(uri, selection, selectionArgs);
        // Notifies only when rows were removed.
        if (deleteRows>0) {
            notifyChange(getContentUri(), null);
        }
        return deleteRows;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        ContentValues contentValues;
        if(values!=null){
            contentValues = new ContentValues(values);
        } else {
            contentValues = new ContentValues();
        }

        // Only changes to nick_name or alias need startchat recomputed; other updates go straight
        // to updateRows.
        if(contentValues.containsKey(RosterColumns.NICK_NAME)||contentValues.containsKey(RosterColumns.ALIAS)){
            // Calls this provider's own query, so the URI and selection go through the base query
            // builder and an item URI narrows the result to one id.
            Cursor query = query(uri,
                    new String[]{RosterColumns._ID, RosterColumns.JID,RosterColumns.NICK_NAME,RosterColumns.ALIAS},
                    selection,
                    selectionArgs,
                    null);
            String jid = null;
            String nick_name_ = null;
            String alias = null;
            if (query!=null) {
                // Each matching row is updated on its own, so its startchat comes from its own
                // names. Values from the update override the stored ones, and the other name keeps
                // its stored value so that startchat sees the full state.
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                int updateRows = 0;
                // Each row is written straight to the database by its _id rather than through
                // updateRows, and the counts are summed.
                while (query.moveToNext()) {
                    jid = query.getString(query.getColumnIndex(RosterColumns.JID));
                    nick_name_ = query.getString(query.getColumnIndex(RosterColumns.NICK_NAME));
                    alias = query.getString(query.getColumnIndex(RosterColumns.ALIAS));
                    if(contentValues.containsKey(RosterColumns.NICK_NAME))
                        nick_name_ = contentValues.getAsString(RosterColumns.NICK_NAME);
                    if(contentValues.containsKey(RosterColumns.ALIAS))
                        alias = contentValues.getAsString(RosterColumns.ALIAS);
                    // rowValues starts from all of the caller's values, so any other columns in
                    // the update are written to each row as well.
                    ContentValues rowValues = new ContentValues(contentValues);
                    rowValues.put(RosterColumns.NICK_NAME, nick_name_);
                    rowValues.put(RosterColumns.ALIAS, alias);
                    rowValues.put(RosterColumns.STARTCHAT, buildStartChat(jid, nick_name_, alias));
                    updateRows += writableDatabase.update(getTableName(), rowValues,
                            RosterColumns._ID + " = ?",
                            new String[]{query.getString(query.getColumnIndex(RosterColumns._ID))});
                }
                query.close();
                // Returns here, so once a cursor exists the generic update below is not reached.
                if (updateRows>0) {
                    notifyChange(getContentUri(), null);
                }
                return updateRows;
            }
            // Without a cursor, nick_name and alias are written back as null.
            contentValues.put(RosterColumns.NICK_NAME, nick_name_);
            contentValues.put(RosterColumns.ALIAS, alias);
            contentValues.put(RosterColumns.STARTCHAT, buildStartChat(jid, nick_name_, alias));
        }

        // Path for updates that touch neither name, and for the case without a cursor.
        int updateRows = updateRows(uri, contentValues, selection, selectionArgs);
        if (updateRows>0) {
            notifyChange(getContentUri(), null);
        }
        return updateRows;
    }

    /**
     * The first letter of the alias, else of the nickname, else of the jid. An empty name is
     * treated like a missing one, and "#" is passed as the second argument in every branch.
     */
    private String buildStartChat(String jid, String nickName, String alias) {
        if (!TextUtils.isEmpty(alias)) {
            return PinyinUtils.getFirstLetter(alias, "#");
        } else if (!TextUtils.isEmpty(nickName)) {
            return PinyinUtils.getFirstLetter(nickName, "#");
        } else {
            return PinyinUtils.getFirstLetter(jid, "#");
        }
    }

    @Override
    Uri getContentUri() {
        return ProviderUris.RosterUri.CONTENT_URI;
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
        return "Roster";
    }

    @Override
    String getAuthority() {
        return "com.example.syim.provider.Roster";
    }

    private static class RosterDatabaseHelper extends BaseDbHelper {

        /**
         * onUpgrade adds stikynot when moving from version 1.
         */
        private static final int DATABASE_VERSION = 2;
        private static final String ROSTER_TABLE_NAME  = "Roster";
        private static final String DATABASE_NAME     = "SyimRoster.db";

        RosterDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // jid_and_port is the unique key with ON CONFLICT REPLACE; jid itself is not unique,
            // and remind defaults to 0.
            db.execSQL("CREATE TABLE " + ROSTER_TABLE_NAME +
                    " (" + RosterColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
                    RosterColumns.JID + " TEXT, "+
                    RosterColumns.NICK_NAME + " TEXT, "+
                    RosterColumns.ALIAS + " TEXT, "+
                    RosterColumns.JID_AND_PORT + " TEXT UNIQUE ON CONFLICT REPLACE, "+
                    RosterColumns.STATUS_MODE + " INTEGER, " +
                    RosterColumns.REMIND + " INTEGER DEFAULT 0," +
                    RosterColumns.STATUS_MESSAGE + " TEXT, " +
                    RosterColumns.ROSTER_GROUP + " TEXT, " +
                    RosterColumns.SUBSCRIPTION + " TEXT, "+
                    RosterColumns.OWNER_JID + " TEXT, "+
                    RosterColumns.STICKY_NOT + " TEXT, "+
                    RosterColumns.PORT + " INTEGER, " +
                    RosterColumns.STARTCHAT + " TEXT);");
            // Indexes cover owner_jid and p5222.
            db.execSQL("CREATE INDEX idx_roster_owner_jid ON " +
                    ROSTER_TABLE_NAME + " (" + RosterColumns.OWNER_JID + ")");
            db.execSQL("CREATE INDEX idx_roster_p5222 ON " +
                    ROSTER_TABLE_NAME + " (" + RosterColumns.PORT + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            AppLog.debug(TAG, "更新好友表，版本号从 "+oldVersion+" 更新到 "+newVersion+" .");
            // Runs only for a version 1 database, so the column is added once.
            if (oldVersion == 1 && newVersion >= 2) {
                db.execSQL("ALTER  table "+ROSTER_TABLE_NAME+" ADD COLUMN "+RosterColumns.STICKY_NOT+" TEXT;");
            }
        }

        @Override
        public String getDirMimeType() {
            // Returned by the base getType for the whole-table URI; the item type below serves
            // single-row URIs.
            return "vnd.android.cursor.dir/vnd.yaxim.roster";
        }

        @Override
        public String getItemMimeType() {
            return "vnd.android.cursor.item/vnd.yaxim.roster";
        }
    }

}
