/*
 * Stores per-account value-added services in a local SQLite table named "vas", keyed by server_id
 * and type, using a helper created once when the class loads. Saves, updates and deletes go
 * straight through the writable database. updateOrSave combines update and insert so each
 * (server_id, type) pair is meant to appear once. getVas enforces that uniqueness on read by
 * throwing when it finds a duplicate.
 */
package com.example.bean.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.example.bean.ValueAddedService;
import com.example.data.db.VasDbHelper;

/**
 * 增值服务工具类
 */
public class VASUtil extends Util {
    /**
     * Created in the static initializer, so it exists before any method runs and is shared by all
     * callers.
     */
    private static SQLiteOpenHelper mSQLiteOpenHelper;

    static SQLiteDatabase getReadableDatabase() {
        return mSQLiteOpenHelper.getReadableDatabase();
    }

    static SQLiteDatabase getWritableDatabase() {
        return mSQLiteOpenHelper.getWritableDatabase();
    }

    static {
        // Runs at class load and depends on the application context from Util being available by
        // then.
        mSQLiteOpenHelper = new VasDbHelper ( getContext() );
    }

    private static String getTableName() {
        return "vas";
    }

    /**
     * 删除指定用户下所有增值服务
     */
    public static int deleteVasBy(String userId) {
        // Removes every service row for the account, whatever its type, and returns the number
        // deleted.
        String whereClause = "server_id = ? ";
        String[] whereArgs = {userId};
        return getWritableDatabase ().delete ( getTableName (), whereClause, whereArgs );
    }

    /**
     * 向指定用户保存增值服务
     *
     * @param userId      哪个用户的增值服务
     * @param vas         增值服务
     * @return 新插入行的id，参数无效时为0
     */
    public static long saveVas(String userId, ValueAddedService vas) {
        // Returns 0 for invalid input. A positive result is the new row id from
        // SQLiteDatabase.insert, which returns -1 on failure.
        if (TextUtils.isEmpty ( userId ) || vas == null) {
            return 0L;
        }
        ContentValues values = new ContentValues ( 3 );
        values.put ( "server_id", userId );
        values.put ( "type", vas.getType () );
        values.put ( "value", vas.getValue () );
        values.put ( "expiry_Date", vas.getExpiryDate () );
        return getWritableDatabase ().insert ( getTableName (), null, values );
    }

    /**
     * 向指定用户保存增值服务
     *
     * @param userId     哪个用户的增值服务
     * @param vasList    增值服务集合,允许只有一个的情况
     * @return 保存成功的行数
     */
    public static int saveVas(String userId, ValueAddedService... vasList) {
        if (vasList == null) {
            return 0;
        }
        int vasRowCounts = 0;
        // Counts only saves that returned a row id above 0. For example, three services with one
        // insert failure give 2. A null userId skips every item.
        for (int i = 0; i < vasList.length; i++) {
            if (saveVas ( userId, vasList[i] ) > 0L) {
                vasRowCounts++;
            }
        }
        return vasRowCounts;
    }

    /**
     * 更新增值服务信息
     *
     * @param vas 增值服务信息
     */
    public static boolean update(String userId, ValueAddedService vas) {
        if (TextUtils.isEmpty ( userId ) || vas == null) {
            return false;
        }
        ContentValues values = new ContentValues ( 3 );
        values.put ( "type", vas.getType () );
        values.put ( "value", vas.getValue () );
        values.put ( "expiry_Date", vas.getExpiryDate () );

        // Matches on both account and type, so the type being written also selects the row.
        // Returns true when at least one row changed.
        String whereClause = "server_id = ? and type = ?";
        String[] whereArgs = {userId, vas.getType ()};
        return 0 != getWritableDatabase ().update ( getTableName (), values, whereClause, whereArgs );
    }

    public static boolean updateOrSave(String userId, ValueAddedService vasToSave) {
        boolean success;
        // Tries the update first and inserts only when no row matched, which avoids adding a
        // second row for an existing type.
        success = update ( userId, vasToSave );
        if (success) {
            return true;
        }
        long saveRes = saveVas ( userId, vasToSave );
        return saveRes > 0L;

    }

    /**
     * 获取当前用户的一个增值服务
     *
     * @param userId  用户id
     * @param va_type 增值服务类型
     * @return ValueAddedService 增值服务，可能为null
     */
    public static ValueAddedService getVas(String userId, String va_type) {
        ValueAddedService vas = null;
        Cursor vc = getReadableDatabase ().query ( getTableName (),
                null,
                "server_id = ? and type = ?",
                new String[]{userId, va_type},
                null, null, null );
        if (vc != null) {
            try {
                // Throws IllegalArgumentException as soon as a second row with the same account
                // and type appears. The finally block still closes the cursor. The type stored in
                // the result is the one passed in, not a column value.
                while (vc.moveToNext ()) {
                    if (vas != null) {
                        throw new IllegalArgumentException ( "同一个服务器，有重复产品数据，数据插入有问题" );
                    }
                    vas = ValueAddedService.newValueAddedService (
                            va_type,
                            vc.getInt ( vc.getColumnIndex ( "value" ) ),
                            vc.getLong ( vc.getColumnIndex ( "expiry_Date" ) ) );
                }
            } finally {
                vc.close ();
            }
        }
        return vas;
    }
}
