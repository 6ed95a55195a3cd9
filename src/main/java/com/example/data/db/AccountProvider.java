/*
 * Serves the Account table through the shared SyimContentProvider base, backed by its own SQLite
 * file via the nested helper. Query, delete and update pass straight to the base-class row
 * helpers. Insert first requires every listed column and refuses a row whose server URL, p5222
 * port and user name all match the first existing row for that server and port. Any change that
 * succeeds notifies observers of the account content URI. The helper also serves as the MIME type
 * source and upgrades older schemas column by column.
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

import com.example.log.AppLog;
import com.example.syim.contract.ProviderUris;

import java.util.ArrayList;

public class AccountProvider extends SyimContentProvider {
    private static final String TAG = "AccountProvider";

    /**
     * Created in onCreate and returned both as the database helper and as the MIME type source, so
     * the base class works on this one object.
     */
    private BaseDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        this.dbHelper = new AccountDbHelper(getContext());
        return true;
    }

    @Override
    Uri getContentUri() {
        return ProviderUris.AccountUri.CONTENT_URI;
    }

    @Override
    MimeTypeProvider getTypeSource() {
        return this.dbHelper;
    }

    @Override
    SQLiteOpenHelper getDbHelper() {
        return dbHelper;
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

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues initValues) {
        ContentValues values;
        // Only match code 1 from the base-class uriMatcher is accepted for inserts; any other URI
        // throws.
        int type = uriMatcher.match(uri);
        if (type == 1) {
            if (initValues != null) {
                // Copies the caller's values so the checks below work on a private set, and a null
                // argument becomes an empty set, which then fails the column check.
                values = new ContentValues(initValues);
            } else {
                values = new ContentValues();
            }
            // Every name from AccountColumns must be present as a key, even with a null value; for
            // example, leaving out "friend_to_admin" throws before the database is opened.
            for (String colName : AccountColumns.getColumnNames()) {
                if (!values.containsKey(colName)) {
                    throw new IllegalArgumentException("Missing column: " + colName);
                }
            }
            boolean writeAccount = true;
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            // Existing rows are matched on server URL and p5222 port only; the user name is
            // compared afterwards in code.
            String account = "server_url = ? and p5222 = ?";
            String[] accountArgs = new String[]{
                    String.valueOf(values.getAsString("server_url")),
                    String.valueOf(values.getAsInteger("p5222"))};
            Cursor cursor = db.query(getTableName(), new String[]{"user_name"}, account, accountArgs, null, null, null);
            if (cursor != null) {
                // Only the first matching row is compared, so a same-name row later in the cursor
                // does not stop the insert.
                if (cursor.moveToFirst()) {
                    String columnName = cursor.getString(cursor.getColumnIndexOrThrow("user_name"));
                    String column = values.getAsString("user_name");
                    // Same server, port and user name means a duplicate: the insert is skipped and
                    // null is returned. A different user name on the same server is allowed and
                    // only logged.
                    if (column.equals(columnName)) {
                        writeAccount = false;
                        AppLog.error(TAG, "插入的帐号已在数据库中，不可再重新插入");
                    } else {
                        AppLog.debug(TAG, "插入同服务器不同用户名的帐号");
                    }
                }
                cursor.close();
            }
            if (writeAccount) {
                // The server_id column is declared UNIQUE ON CONFLICT REPLACE, so a row with an
                // existing server_id replaces that row in SQLite instead of failing.
                Uri insertedAccountRowUri = insertRow(uri, values);
                notifyChange(getContentUri(), null);
                return insertedAccountRowUri;
            } else {
                return null;
            }
        } else {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int deletedAccounts = deleteRows(uri, selection, selectionArgs);
        // Observers are told only when at least one row was removed.
        if (deletedAccounts != 0) {
            notifyChange(getContentUri(), null);
        }
        return deletedAccounts;
    }

    @Override
    public int update(@NonNull Uri uri,
                      ContentValues values,
                      String selection,
                      String[] selectionArgs) {
        int updatedAccounts = updateRows(uri, values, selection, selectionArgs);
        // As with delete, a zero count sends no notification.
        if (updatedAccounts != 0) {
            notifyChange(getContentUri(), null);
        }
        return updatedAccounts;
    }

    @Override
    String getTableName() {
        return "Account";
    }

    @Override
    String getAuthority() {
        return "com.example.syim.provider.Account";
    }

    /**
     * Lists the columns an insert must supply; other table columns such as nick_name, status or
     * lastMessageTime are optional and fall back to their SQL defaults or null.
     */
    public static final class AccountColumns implements BaseColumns {

        static ArrayList<String> getColumnNames() {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("server_id");
            arrayList.add("server_url");
            arrayList.add("p5222");
            arrayList.add("p7777");
            arrayList.add("p9090");
            arrayList.add("main_server");
            arrayList.add("connect_token");
            arrayList.add("date");
            arrayList.add("user_name");
            arrayList.add("user_password");
            arrayList.add("new_user");
            arrayList.add("deleted");
            arrayList.add("server_name_setup");
            arrayList.add("ava_and_nickname_setuped");
            arrayList.add("inviter");
            arrayList.add("be_nicknamed");
            arrayList.add("friend_to_admin");
            return arrayList;
        }
    }

    private static class AccountDbHelper extends BaseDbHelper {
        AccountDbHelper(Context context) {
            // Schema version 4; a fresh install runs onCreate with the full column set, while
            // existing files go through onUpgrade.
            super(context, "SyimAccount.db", null, 4);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The full version-4 schema; it has to stay in step with the columns that the upgrade
            // steps add.
            db.execSQL(
                    "CREATE TABLE Account (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "server_id TEXT UNIQUE ON CONFLICT REPLACE," +
                            "user_name TEXT," +
                            "date TEXT," +
                            "nick_name TEXT," +
                            "user_password TEXT," +
                            "remind INTEGER DEFAULT 0," +
                            "max_user INTEGER DEFAULT -1," +
                            "auto_clear INTEGER DEFAULT 0," +
                            "status INTEGER DEFAULT 0," +
                            "server_url TEXT," +
                            "main_server INTEGER DEFAULT 0," +
                            "server_name TEXT," +
                            "s_imei TEXT," +
                            "inviter TEXT," +
                            "be_nicknamed TEXT," +
                            "p5222 INTEGER," +
                            "p7777 INTEGER," +
                            "p9090 INTEGER," +
                            "new_user INTEGER DEFAULT 0," +
                            "deleted INTEGER DEFAULT 0," +
                            "friend_to_admin INTEGER DEFAULT 1," +
                            "server_name_setup INTEGER DEFAULT 1," +
                            "ava_and_nickname_setuped INTEGER DEFAULT 1," +
                            "lastMessageTime INTEGER," +
                            "connect_token TEXT);");
            // Indexes server_id for lookups by that column.
            db.execSQL("CREATE INDEX idx_chat_jap ON Account (server_id)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            AppLog.debug(AccountProvider.TAG,
                    "更新用户表，版本号从 " + oldVersion + " 更新到 " + newVersion + " .");

            // Each step runs when the stored version is below its target, so going from 1 to 4
            // runs all three blocks in order, while going from 3 to 4 only adds "deleted".
            if (oldVersion < 2 && newVersion >= 2) {
                // Added here without a default, unlike onCreate where auto_clear defaults to 0, so
                // upgraded rows hold null in this column.
                db.execSQL("ALTER  table Account ADD COLUMN auto_clear INTEGER;");
                db.execSQL("ALTER  table Account ADD COLUMN s_imei TEXT;");
                db.execSQL("ALTER  table Account ADD COLUMN max_user INTEGER DEFAULT -1;");
            }

            if (oldVersion < 3 && newVersion >= 3) {
                db.execSQL("ALTER  table Account ADD COLUMN new_user INTEGER DEFAULT 0;");
                db.execSQL("ALTER  table Account ADD COLUMN friend_to_admin INTEGER DEFAULT 1;");
                db.execSQL("ALTER  table Account ADD COLUMN server_name_setup INTEGER DEFAULT 1;");
                db.execSQL("ALTER  table Account ADD COLUMN ava_and_nickname_setuped INTEGER DEFAULT 1;");
                db.execSQL("ALTER  table Account ADD COLUMN inviter TEXT;");
                db.execSQL("ALTER  table Account ADD COLUMN be_nicknamed TEXT;");
            }

            if (oldVersion < 4 && newVersion >= 4) {
                db.execSQL("ALTER  table Account ADD COLUMN deleted INTEGER DEFAULT 0;");
            }
        }

        /**
         * Both MIME types are served to the base class through getTypeSource.
         */
        @Override
        public String getDirMimeType() {
            return "vnd.android.cursor.dir/vnd.yaxim.server";
        }

        @Override
        public String getItemMimeType() {
            return "vnd.android.cursor.item/vnd.yaxim.server";
        }
    }
}
