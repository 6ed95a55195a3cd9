/*
 * Opens vas.db at version 1 and creates the single vas table, keyed by an autoincrement _id,
 * holding server_id, type, an integer value and an integer expiry_Date, both defaulting to 0.
 */
package com.example.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VasDbHelper extends SQLiteOpenHelper {

    public VasDbHelper(Context context) {
        super(context, "vas.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE vas"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",server_id TEXT NOT NULL"
                + ",type TEXT NOT NULL"
                + ",value INTEGER DEFAULT 0"
                + ",expiry_Date INTEGER DEFAULT 0"
                + ");");
    }

    /**
     * Only delegates to the superclass; nothing extra runs when the database opens.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }


    /**
     * No migration: bumping the version leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
