/*
 * Content provider over a WhiteFriends table stored in WhiteFriends.db. The row work for query,
 * insert, delete and update is handed to methods of the SyimContentProvider base, which this class
 * feeds with its table name, authority, content URI and one helper that both opens the database
 * and supplies MIME types. Inserts must carry every column listed in WhiteFriendsColumns. Writes
 * notify observers: insert always, delete and update only when rows changed.
 */
package com.example.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.example.syim.contract.ProviderUris;

public class WhiteFriendsProvider extends SyimContentProvider {

    /**
     * Created in onCreate and returned by both getTypeSource and getDbHelper, so the same helper
     * serves MIME types and database access.
     */
    private BaseDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new WhiteFriendsOpenHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return queryRows(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues initialValues) {
        checkDirUri(uri);
        ContentValues values;
        // Copying keeps the caller's ContentValues untouched; a null argument gives an empty set
        // that then fails the column check below.
        if (initialValues != null) { //用参数中的ContentValues来构造新值
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues(); //用默认的ContentValues
        }

        // Each listed column must be present, even with a null value; with null initialValues the
        // empty set fails on the first name, ownerJid, with IllegalArgumentException.
        for (String colName : WhiteFriendsColumns.getColumnNames()) {
            if (values.containsKey(colName) == false)
                throw new IllegalArgumentException("Missing column: " + colName);
        }

        Uri resultUri = insertRow(uri, values);

        // Observers of the table's content URI are notified, not the URI passed in.
        notifyChange(getContentUri(), null);
        return resultUri;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int count = deleteRows(uri, selection, selectionArgs);
        // Unlike insert and update, delete notifies the URI given by the caller, and only when at
        // least one row was removed.
        if (count != 0) {
            notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = updateRows(uri, values, selection, selectionArgs);

        if (count > 0) {
            notifyChange(getContentUri(), null);
        }

        return count;
    }

    @Override
    Uri getContentUri() {
        return ProviderUris.WhiteFriendsUri.CONTENT_URI;
    }

    @Override
    MimeTypeProvider getTypeSource() {
        return dbHelper;
    }

    @Override
    android.database.sqlite.SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    @Override
    String getTableName() {
        return "WhiteFriends";
    }

    @Override
    String getAuthority() {
        return "com.example.syim.provider.WhiteFriends";
    }

    /**
     * Version 1 schema; onUpgrade is empty, so a version bump changes nothing in an existing
     * database.
     */
    private static class WhiteFriendsOpenHelper extends BaseDbHelper {

        WhiteFriendsOpenHelper(Context context) {
            super(context, "WhiteFriends.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE WhiteFriends"
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "friendJid TEXT,"
                    + "ownerJid TEXT,"
                    + "date INTEGER,"
                    + "expiryDate INTEGER,"
                    + "port INTEGER,"
                    + "status INTEGER);");
            // Speeds lookups that filter on ownerJid.
            db.execSQL("CREATE INDEX idx_WhiteFriends_owner ON WhiteFriends"
                    + " (ownerJid)");
        }

        @Override
        public String getDirMimeType() {
            return "vnd.android.cursor.dir/vnd.yaxim.whiteFriends";
        }

        @Override
        public String getItemMimeType() {
            return "vnd.android.cursor.item/vnd.yaxim.whiteFriends";
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Columns required when inserting into the WhiteFriends table
     */
    public static final class WhiteFriendsColumns implements BaseColumns {

        /**
         * Builds a new list on each call; _id is not in it, so inserts need not provide one.
         */
        static java.util.ArrayList<String> getColumnNames() {
            java.util.ArrayList<String> lst = new java.util.ArrayList<>();
            lst.add("ownerJid");
            lst.add("friendJid");
            lst.add("port");
            lst.add("status");
            lst.add("date");
            lst.add("expiryDate");
            return lst;
        }

    }
}
