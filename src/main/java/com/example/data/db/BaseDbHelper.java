/*
 * Abstract SQLiteOpenHelper base whose subclasses also supply directory and item MIME types, so
 * one object both opens the database and answers type queries.
 */
package com.example.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDbHelper extends SQLiteOpenHelper implements MimeTypeProvider {

   public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
      super(context, name, factory, version);
   }
}
