/*
 * Gives the data helper classes a shared content resolver and context, both taken from the
 * application singleton. It also provides a debug dump that logs every row of a cursor as
 * column=value lines.
 */
package com.example.bean.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.example.app.SyimApp;
import com.example.log.AppLog;

public class Util {
    public static ContentResolver getContentResolver() {
        return SyimApp.getApplication ().getContentResolver ();
    }

    static Context getContext() {
        return SyimApp.getApplication ();
    }

    /**
     * Rewinds to before the first row so all rows are dumped whatever the cursor's position. With
     * requery true the cursor is closed afterwards; otherwise it is rewound again for the caller
     * to reuse.
     */
    private static String getCursorContent(Cursor cursor, boolean requery) {
        StringBuilder cursorString = new StringBuilder ();
        if (cursor != null) {
            String[] cols = new String[cursor.getColumnCount ()];
            for (int i = 0; i < cols.length; i++)
                cols[i] = cursor.getColumnName ( i );
            cursor.moveToPosition ( -1 );
            while (cursor.moveToNext ()) {
                for (int i = 0; i < cols.length; i++) {
                    if (i != 0) {
                        cursorString.append ( "," );
                    }
                    cursorString.append ( cols[i] ).append ( "=" ).append ( cursor.getString ( cursor.getColumnIndexOrThrow ( cols[i] ) ) );
                }
                cursorString.append ( "\n" );
            }
            // true: 关闭游标；false: 复位到第一行之前
            if (requery) {
                cursor.close ();
            } else {
                cursor.moveToPosition ( -1 );
            }
        }
        return cursorString.toString ();
    }

    /**
     * Logs the dump at error level under the tag "Cursor".
     */
    public static void printCursor(Cursor cursor, boolean requery) {
        String result = getCursorContent ( cursor, requery );
        AppLog.error ( "Cursor", result );
    }
}
