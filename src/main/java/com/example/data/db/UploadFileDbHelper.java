/*
 * Opens upload_file.db at schema version 1 and creates one UploadFile table whose columns describe
 * a file split into numbered blocks, with start and end offsets, a done flag and a written length,
 * the last two defaulting to 0.
 */
package com.example.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploadFileDbHelper extends SQLiteOpenHelper {

    public UploadFileDbHelper(Context context) {
        super(context, "upload_file.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE UploadFile"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",package_id TEXT NOT NULL"
                + ",file_path TEXT NOT NULL"
                + ",file_name_md5 TEXT NOT NULL"
                + ",block_count INTEGER NOT NULL"
                + ",block_no INTEGER NOT NULL"
                + ",block_length INTEGER NOT NULL"
                + ",start INTEGER NOT NULL"
                + ",end INTEGER NOT NULL"
                + ",done INTEGER DEFAULT 0"
                + ",write_length INTEGER DEFAULT 0"
                + ");");
    }

    /**
     * Empty body: raising the version passed to super would leave the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
