/*
 * Stores each task's blocks in a SQLite table, one row per block keyed by task id and block index,
 * so an interrupted download can be rebuilt. The static helper is created on first use under the
 * class lock and then shared, and every method works on the writable database it returns. save
 * replaces a task's rows, markBlockDone updates one row, load reads the rows back in index order,
 * and remove and clear delete rows.
 */
package com.example.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.app.SyimApp;
import com.example.download.Block;

import java.util.List;

/**
 * 保存下载任务的分块记录，用于断点续传。One row per block of a task.
 */
public class DownloadStore {

    private static SQLiteOpenHelper helper;

    private static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            // The helper is created from the application context, only once, because the static
            // helper serves every caller.
            helper = new SQLiteOpenHelper(SyimApp.getApplication(), "download.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE DownloadBlock"
                            + " (task_id TEXT NOT NULL"
                            + ",file_path TEXT NOT NULL"
                            + ",block_index INTEGER NOT NULL"
                            + ",start_pos INTEGER NOT NULL"
                            + ",end_pos INTEGER NOT NULL"
                            + ",done INTEGER DEFAULT 0"
                            + ");");
                }

                // With only version 1 of the schema there is nothing to migrate.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * Fills blocks with the stored blocks of the task and returns its file path, or null when the
     * task has no record.
     */
    public static String load(String id, List<Block> blocks) {
        String filePath = null;
        // Rows are ordered by block_index, so the blocks are appended in index order.
        Cursor cursor = getDatabase().query("DownloadBlock", null, "task_id = ?", new String[]{id},
                null, null, "block_index");
        try {
            while (cursor.moveToNext()) {
                // Every row of a task carries the same path, so taking the last one read is
                // enough; the path stays null when no row matches.
                filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                blocks.add(new Block(cursor.getInt(cursor.getColumnIndex("block_index")),
                        cursor.getLong(cursor.getColumnIndex("start_pos")),
                        cursor.getLong(cursor.getColumnIndex("end_pos")),
                        cursor.getInt(cursor.getColumnIndex("done")) == 1));
            }
        } finally {
            cursor.close();
        }
        return filePath;
    }

    /**
     * Replaces the stored record of the task.
     */
    public static void save(String id, String filePath, List<Block> blocks) {
        SQLiteDatabase db = getDatabase();
        // The delete and the inserts run in one transaction, so a failure partway through rolls
        // back and leaves the earlier record instead of a partial one.
        db.beginTransaction();
        try {
            db.delete("DownloadBlock", "task_id = ?", new String[]{id});
            for (Block block : blocks) {
                ContentValues values = new ContentValues();
                values.put("task_id", id);
                values.put("file_path", filePath);
                values.put("block_index", block.getIndex());
                values.put("start_pos", block.getStart());
                values.put("end_pos", block.getEnd());
                // SQLite has no boolean type, so 1 and 0 are stored here, matching the == 1 test
                // in load.
                values.put("done", block.isDone() ? 1 : 0);
                db.insert("DownloadBlock", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void markBlockDone(String id, int index) {
        ContentValues values = new ContentValues();
        values.put("done", 1);
        // A task and index with no matching row update nothing, and no error is raised.
        getDatabase().update("DownloadBlock", values, "task_id = ? AND block_index = ?",
                new String[]{id, String.valueOf(index)});
    }

    public static void remove(String id) {
        getDatabase().delete("DownloadBlock", "task_id = ?", new String[]{id});
    }

    public static void clear() {
        // A null where-clause deletes every row of every task.
        getDatabase().delete("DownloadBlock", null, null);
    }
}
