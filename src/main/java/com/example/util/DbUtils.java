/*
 * Checks whether a SQLite table has a given column by reading the column names of an empty query
 * result.
 */
package com.example.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {

    public static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;

        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but the cursor still carries the table's column names, which
            // getColumnIndex searches, giving -1 when absent.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Any query error, such as a missing table, is swallowed and reported as false.
        return result;
    }
}
