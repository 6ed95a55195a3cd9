/*
 * Serves the Audit table through the SyimContentProvider base, backed by its own single-version
 * SQLite file. Queries, deletes and updates go to the base-class row helpers. Inserts require six
 * columns and fill in a missing date with the current time. Changes that succeed notify observers,
 * using the content URI for insert and delete and the request URI for update.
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

import com.example.syim.contract.ProviderUris;

import java.util.ArrayList;
import java.util.List;

public class AuditProvider extends SyimContentProvider {
    private BaseDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        // The helper is kept in one field and returned as both the database helper and the MIME
        // type source.
        this.dbHelper = new AuditDbHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        return queryRows(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    Uri getContentUri() {
        return ProviderUris.AuditUri.CONTENT_URI;
    }

    @Override
    MimeTypeProvider getTypeSource() {
        return dbHelper;
    }

    @Override
    SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues initValues) {
        ContentValues values;
        int type = uriMatcher.match(uri);
        // Only match code 1 from the base-class uriMatcher can insert; other URIs throw.
        if (type == 1) {
            if (initValues != null) {
                // Works on a copy so the caller's ContentValues is not modified; a null argument
                // yields an empty set that fails the check below.
                values = new ContentValues(initValues);
            } else {
                values = new ContentValues();
            }
            // Every key from AuditColumns must be present; content, auditorJid and date are
            // optional.
            for (String colName : AuditColumns.getColumnNames()) {
                if (!values.containsKey(colName)) {
                    throw new IllegalArgumentException("Missing column: " + colName);
                }
            }
            // A missing date is set to the current epoch time in milliseconds, matching the
            // INTEGER date column.
            if (!values.containsKey("date")) {
                values.put("date", System.currentTimeMillis());
            }
            // Because packageId is UNIQUE ON CONFLICT REPLACE, inserting an existing packageId
            // replaces that row.
            Uri insertedAuditMessageRowUri = insertRow(uri, values);
            notifyChange(getContentUri(), null);
            return insertedAuditMessageRowUri;
        } else {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int deletedAuditMessages = deleteRows(uri, selection, selectionArgs);
        // Notifies only when rows were actually removed.
        if (deletedAuditMessages != 0) {
            notifyChange(getContentUri(), null);
        }
        return deletedAuditMessages;
    }

    @Override
    public int update(@NonNull Uri uri,
                      ContentValues values,
                      String selection,
                      String[] selectionArgs) {
        int auditRows = updateRows(uri, values, selection, selectionArgs);
        // Unlike delete, this notifies the URI that was passed in rather than the provider's
        // content URI.
        if (auditRows > 0) {
            notifyChange(uri, null);
        }
        return auditRows;
    }

    @Override
    String getTableName() {
        return "Audit";
    }

    @Override
    String getAuthority() {
        return "com.example.syim.provider.Audit";
    }

    /**
     * Names the columns that insert requires; they are all present in the table created by
     * AuditDbHelper.
     */
    public static final class AuditColumns implements BaseColumns {

        public static List<String> getColumnNames() {
            List<String> names = new ArrayList<>();

            names.add("packageId");
            names.add("port");
            names.add("fromJid");
            names.add("type");
            names.add("auditWay");
            names.add("toJid");

            return names;
        }
    }

    private static class AuditDbHelper extends BaseDbHelper {
        AuditDbHelper(Context context) {
            // Version 1, so onUpgrade is never reached for files created by this helper.
            super(context, "SyimAudit.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // packageId is unique with replace-on-conflict; fromJid is stored as INTEGER while
            // toJid is TEXT.
            db.execSQL(
                    "CREATE TABLE Audit (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "packageId TEXT UNIQUE ON CONFLICT REPLACE," +
                            "fromJid INTEGER," +
                            "auditorJid TEXT," +
                            "auditWay INTEGER," +
                            "port INTEGER," +
                            "date INTEGER," +
                            "toJid TEXT," +
                            "type INTEGER," +
                            "content TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }


        @Override
        public String getDirMimeType() {
            return "vnd.android.cursor.dir/vnd.yaxim.audit";
        }

        @Override
        public String getItemMimeType() {
            return "vnd.android.cursor.item/vnd.yaxim.audit";
        }
    }
}
