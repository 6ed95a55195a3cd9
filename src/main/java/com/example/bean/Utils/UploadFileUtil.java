/*
 * Keeps upload progress in a local SQLite table, one row per file block, grouped by a
 * caller-supplied package id. The create methods first look for saved blocks under that id. If
 * none are found, they build new blocks, either by FileBlock.splitBy or as one whole-file block,
 * and insert them. After each upload attempt, uploadCompleted or uploadFailed updates a block's
 * flags by package id and block number, and deleteHistory removes every block of an id. One static
 * SQLiteOpenHelper, created from the inherited context when the class is first used, serves every
 * call.
 */
package com.example.bean.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.data.db.UploadFileDbHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.subsection.FileBlock;
import okhttp3.subsection.MD5;

public class UploadFileUtil  extends Util {
	
	/**
	 * This initializer runs on first use of the class, so getContext must already return a usable
	 * context by then.
	 */
	private static SQLiteOpenHelper mSQLiteOpenHelper = new UploadFileDbHelper(getContext());
	
	static SQLiteDatabase getReadableDatabase() {
		return mSQLiteOpenHelper.getReadableDatabase();
	}
	
	static SQLiteDatabase getWritableDatabase() {
		return mSQLiteOpenHelper.getWritableDatabase();
	}
	
	/**
	 * 创建或继续未上传完成的文件，保存到本地并返回
	 */
	public static List<FileBlock> createOrContinueUploadFileMulTask(String id, File file) {
		// Saved blocks are returned as they are, and the file argument is then ignored. The result
		// is null if splitBy throws FileNotFoundException.
		List<FileBlock> fileBlocks = null;
		try {
			// 1.去本地找
			fileBlocks = getFileBlocksBy(id);
			if (fileBlocks == null) {
				fileBlocks = FileBlock.splitBy(file);
				// The insert count is not checked, so the blocks are returned even if some rows
				// failed to save.
				saveFileBlocks(id, fileBlocks);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		
		return fileBlocks;
	}
	
	public static FileBlock createOrContinueUploadFileTask(String id, File file) {
		// 1.去本地找
		FileBlock fileBlock = getFileBlockBy(id);
		if (fileBlock == null) {
			// The whole file is one block. A 1000-byte file gives start 0, end 999 and length
			// 1000, while an empty file gives end -1. The MD5 covers the file name, not its
			// contents.
			long length = file.length();
			fileBlock = new FileBlock();
			fileBlock.setFile(file);
			fileBlock.setDone(false);
			fileBlock.setFileNameMD5(MD5.MD5(file.getName()));
			fileBlock.setBlockCount(1);
			fileBlock.setBlockNo(1);
			fileBlock.setBlockLength(length);
			fileBlock.setStart(0L);
			fileBlock.setEnd(length - 1L);
			fileBlock.setWrited(0L);
			saveFileBlock(id, fileBlock);
		}
		return fileBlock;
	}
	
	public static int saveFileBlocks(String id , List<FileBlock> fileBlocks) {
		int count = 0 ;
		// SQLiteDatabase.insert returns -1 on error, so the count covers only rows actually
		// written.
		for (FileBlock fileBlock : fileBlocks) {
			long rowId = saveFileBlock(id , fileBlock);
			if(rowId != -1 ){
				count ++;
			}
		}
		return count;
	}
	
	/**
	 * 保存fileBlock
	 * @return 返回rowId
	 */
	public static long saveFileBlock(String id , FileBlock fileBlock) {
			// The absolute path lets a later resume reopen the file from the stored row; done is
			// stored as 1/0.
			ContentValues values = new ContentValues();
			values.put("package_id", id);
			values.put("file_path", fileBlock.getFile().getAbsolutePath());
			values.put("file_name_md5", fileBlock.getFileNameMD5());
			values.put("block_count", fileBlock.getBlockCount());
			values.put("block_length", fileBlock.getBlockLength());
			values.put("block_no", fileBlock.getBlockNo());
			values.put("start", fileBlock.getStart());
			values.put("end",fileBlock.getEnd());
			values.put("write_length", fileBlock.getWrited());
			values.put("done", fileBlock.isDone() ? 1 : 0);
			return getWritableDatabase().insert(getTableName(), null, values);
	}
	
	/**
	 * Returns null rather than an empty list when no rows exist, which is what
	 * createOrContinueUploadFileMulTask tests for.
	 */
	private static List<FileBlock> getFileBlocksBy(String id) {
		List<FileBlock> imageBlocks = null;
		String[] attrs = { "_id", "package_id", "file_path", "file_name_md5", "block_count", "block_length","block_no",
				"start", "end", "write_length", "done" };
		String selection = "package_id = ? ";
		String[] selectionArgs = new String[] { id };
		String sortOrder = "block_no ASC ";
		Cursor cursor = getReadableDatabase().query(getTableName(), attrs, selection, selectionArgs, null,
				null, sortOrder);
		if (cursor != null && cursor.getCount() != 0) {
			FileBlock imageBlock = null;
			imageBlocks = new ArrayList<FileBlock>(cursor.getCount());
			File file = null;
			String fileNameMD5 = null;
			try {
				while (cursor.moveToNext()) {
					// 第一块之后复用已读取的文件和文件名MD5
					imageBlock = readFileBlockBy(cursor, file, fileNameMD5);
					// The first block's File and MD5 are captured here and passed into later
					// reads, so every block shares one File instance.
					if(file == null){
						file = imageBlock.getFile();
					}
					if(fileNameMD5 == null){
						fileNameMD5 = imageBlock.getFileNameMD5();
					}
					imageBlocks.add(imageBlock);
				}
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		return imageBlocks;
	}
	
	/**
	 * Reads every row in block_no order but keeps only the last one; the result is null when none
	 * exist.
	 */
	private static FileBlock getFileBlockBy(String id) {
		FileBlock imageBlock = null;
		String[] attrs = { "_id", "package_id", "file_path", "file_name_md5", "block_count", "block_length","block_no", "start", "end", "write_length", "done" };
		String selection = "package_id = ? ";
		String[] selectionArgs = new String[] { id };
		String sortOrder = "block_no ASC ";
		Cursor cursor = getReadableDatabase().query(getTableName(), attrs, selection,
				selectionArgs, null, null, sortOrder);
		if (cursor != null && cursor.getCount() != 0) {
			try {
				while (cursor.moveToNext()) {
					imageBlock = readFileBlockBy(cursor, null, null);
				}
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		return imageBlock;
	}

	/**
	 * A non-null file or fileNameMD5 skips reading that column; otherwise a new File is built from
	 * the stored path.
	 */
	private static FileBlock readFileBlockBy(Cursor cursor, File file, String fileNameMD5) {
		if(file == null){
			String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
			file = new File(filePath);
		}
		if(fileNameMD5 == null){
			fileNameMD5 = cursor.getString(cursor.getColumnIndex("file_name_md5"));
		}
		int block_count = cursor.getInt(cursor.getColumnIndex("block_count"));
		long block_length = cursor.getLong(cursor.getColumnIndex("block_length"));
		int block_no = cursor.getInt(cursor.getColumnIndex("block_no"));
		long start = cursor.getLong(cursor.getColumnIndex("start"));
		long end = cursor.getLong(cursor.getColumnIndex("end"));
		long write_length = cursor.getLong(cursor.getColumnIndex("write_length"));
		int done = cursor.getInt(cursor.getColumnIndex("done"));
		FileBlock imageBlock = new FileBlock();
		imageBlock.setFile(file);
		imageBlock.setFileNameMD5(fileNameMD5);
		imageBlock.setBlockCount(block_count);
		imageBlock.setBlockLength(block_length);
		imageBlock.setBlockNo(block_no);
		imageBlock.setStart(start);
		imageBlock.setEnd(end);
		imageBlock.setWrited(write_length);
		//0: 未完成 1： 完成
		imageBlock.setDone(done == 1 ? true : false);
		return imageBlock;
	}
	// ------------- 上传 ---------------
	/**
	 * 分块上传完成/成功
	 */
	public static int uploadCompleted(String id, FileBlock fileBlock) {
		// Matches a single block by package id and block number, and returns the rows updated,
		// which is 0 if that block was never saved.
		String where = "package_id = ? and block_no = ? ";
		String[] selectionArgs = new String[] { id,String.valueOf(fileBlock.getBlockNo()) };
		ContentValues updateValues = new ContentValues(1);
		updateValues.put("done", 1);
		SQLiteDatabase database = getWritableDatabase();
		return database.update(getTableName(), updateValues, where, selectionArgs);
	}

	/**
	 * 分块上传失败
	 */
	public static int uploadFailed(String id, FileBlock fileBlock) {
		String where = "package_id = ? and block_no = ? ";
		String[] selectionArgs = new String[] { id,String.valueOf(fileBlock.getBlockNo()) };
		ContentValues updateValues = new ContentValues(1);
		updateValues.put("done", 0);// 0: false
		// Resetting write_length makes a retry restart the block from its beginning.
		updateValues.put("write_length", 0);
		SQLiteDatabase database = getWritableDatabase();
		return database.update(getTableName(), updateValues, where, selectionArgs);
	}
	
	/**
	 * After this, the next create call for the same id finds no rows and builds new blocks.
	 */
	public static int deleteHistory(String id) {
		String where = "package_id = ? ";
		String[] selectionArgs = new String[] { id };
		return getWritableDatabase().delete(getTableName(), where, selectionArgs);
	}
	
	/**
	 * Every query, insert, update and delete in this class uses this table name.
	 */
	private static String getTableName() {
		return "UploadFile";
	}
}
