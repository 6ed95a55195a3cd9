/*
 * Stores and reads group-chat rows through a content provider. Nearly every query or update is
 * scoped either by a room jid or by an owner_jid, each paired with p5222, and p5222 is passed as a
 * string selection argument. Each method builds a selection with "?" placeholders, calls the
 * inherited content resolver, and closes any cursor it opened. getRooms and getRoom share
 * reRoomByCursorCurrentRow to turn a row into a Room. Write methods return the provider's
 * affected-row count, except saveRoomToDB, which reports whether an insert URI came back.
 */
package com.example.bean.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.example.bean.Room;
import com.example.syim.contract.ProviderUris;
import com.example.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomUtil extends Util {

	/**
	 * Every method in this class targets this single room URI.
	 */
	private static Uri getContentUri(){
		return ProviderUris.RoomUri.CONTENT_URI;
	}
	
	/**
	 * Takes the largest lasttime among the rooms owned by owner_jid on that p5222, so it is keyed
	 * by owner rather than by room. It returns 0 when the cursor is null or has no row.
	 */
	public static long getRoomLastMessageTime(String owner_jid,int p5222){
		
		String[] attrs = { "max(lasttime)"};
		String selection = "owner_jid = ? and p5222 = ?";
		// Selection arguments must be strings, so the int is concatenated with "", turning 5222
		// into "5222".
		String[] selectionArgs = new String[] { owner_jid , p5222 + ""};
		Cursor cursor = getContentResolver().query(getContentUri(), attrs, selection, selectionArgs, null);
		long time = 0l;
		if(cursor !=null){
			if(cursor.moveToFirst()){
				time = cursor.getLong(0);
			}
			cursor.close();
		}
		return time;
	}
	
	
	/** 更新room 最后一条消息的时间 */
	public static int updateLastMessageTimeByRoom(String jid, int p5222, long lasttime) {
		// Only the lasttime column is changed, and only on rows matching jid and p5222. If no room
		// matches, nothing is inserted and 0 is returned.
		ContentValues values = new ContentValues();
		values.put("lasttime", lasttime);
		String where =  "jid = ? and p5222 = ?";
		String[] whereArgs = new String[] { jid, p5222 + ""};
		return getContentResolver().update(getContentUri(), values, where, whereArgs);
	}
	
	/** 获取room 最后一条消息的时间 */
	public static long getLastMessageTimeByRoom(String roomId, int p5222) {
		// Looks up one room's own lasttime; getRoomLastMessageTime instead aggregates over an
		// owner's rooms.
		String[] attrs = { "_id", "lasttime" };
		String where ="jid = ? and p5222 = ?" ;
		String[] whereArgs = new String[] { roomId , p5222 + ""};
		long time = 0l;
		Cursor cursor = getContentResolver().query(getContentUri(), attrs, where, whereArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The column is found by name because "_id" comes first in the projection, so
				// index 0 would be the wrong column.
				time = cursor.getLong(cursor.getColumnIndex("lasttime"));
			}
			cursor.close();
		}
		return time;
	}
	
	/** 从数据库中检查群组是否存在 */
	public static boolean hasRoomFromDB(String roomId, int p5222) {
		Cursor cursor = null;
		try {
			String[] attrs = { "_id" };
			String where = "jid = ? and p5222 = ?";
			String[] whereArgs = new String[] { roomId , p5222 + ""};
			// The finally block closes the cursor even though both branches return from inside the
			// try.
			cursor = getContentResolver().query(getContentUri(), attrs, where, whereArgs, null);
			if (cursor == null) {
				return false;
			} else {
				// moveToFirst is true only when at least one row matched, which makes it the
				// existence test.
				return cursor.moveToFirst();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 保存群到本地 */
	public static boolean saveRoomToDB(Room room) {
		// A null room returns false without touching the provider.
		if (room == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("jid", room.getJid());
		values.put("alias", room.getAlias());
		values.put("status_mode", room.getStatusMode());
		values.put("lasttime", room.getLastTime());
		values.put("status_message", room.getStatusMessage());
		values.put("owner_jid", room.getOwnerJid());
		values.put("p5222", room.getP5222());
		values.put("remind", room.getRemind());
		// The capitalised column name must match the one reRoomByCursorCurrentRow reads back.
		values.put("Subscription", room.getSubscription());
		values.put("room_id", room.getRoomId());
		// The boolean is stored as 1/0 and read back with getInt.
		values.put("admin", room.isAdmin() ? 1 : 0);
		// The provider returns the new row's URI, or null on failure. startchat and stikynot are
		// not part of these values; setStikynot writes stikynot separately.
		Uri insertUri = getContentResolver().insert(getContentUri(), values);
		if (insertUri != null) {
			return true;
		}
		return false;
	}

	/**
	 * The null projection fetches every column, which reRoomByCursorCurrentRow needs. An empty
	 * list, never null, comes back when nothing matches.
	 */
	public static List<Room> getRooms(String owner_jid, int p5222) {
		List<Room> rooms = new ArrayList<Room>();
		String selection = "owner_jid = ? and p5222 = ?";
		String[] selectionArgs = new String[] { owner_jid , p5222 + ""};
		Cursor cursor = getContentResolver().query(getContentUri(), null, selection, selectionArgs,
				null);
		Room room = null;
		if (cursor != null) {
			// A fresh cursor sits before the first row, so moveToNext visits each row exactly
			// once.
			while (cursor.moveToNext()) {
					room = reRoomByCursorCurrentRow(cursor);
					rooms.add(room);
			}
			cursor.close();
		}
		return rooms;
	}

	/**
	 * 获取提醒的群
	 * */
	public static List<String> getReminds() {
		// This is not limited to one owner. Each entry is built as jid + "@" + p5222, so jid "abc"
		// on port 7 gives "abc@7".
		String[] projection = new String[] { "_id", "jid", "p5222" };
		String selection = "remind = ? ";
		String[] selectionArgs = new String[] { "1" };
		Cursor cursor = getContentResolver().query(getContentUri(), projection, selection,
				selectionArgs, null);
		List<String> jids = new ArrayList<String>();
		try {
			while (cursor != null && cursor.moveToNext()) {
				jids.add(cursor.getString(cursor.getColumnIndex("jid"))
						+ "@"
						+ cursor.getInt(cursor.getColumnIndex("p5222")));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return jids;
	}
	
	/** 设置群的stikynot */
	public static int setStikynot(String jid, int p5222, String enable) {
		ContentValues values = new ContentValues();
		// A null or empty enable is stored as "", so this call never writes null into the column.
		values.put("stikynot", TextUtils.isEmpty(enable) ? "" : enable);
		String[] selectionArgs = new String[] { jid, p5222 + "" };
		String where = "jid = ? and p5222 = ?";
		return getContentResolver().update(getContentUri(), values, where, selectionArgs);
	}
	
	/**
	 * 更新群的提醒状态
	 * */
	public static int updateRemind(String roomId, int p5222, boolean remind) {
		ContentValues values = new ContentValues();
		// The remind flag is stored as 1/0, which matches the "1" that getReminds selects on.
		values.put("remind",  remind?1:0);
		String[] selectionArgs = new String[] { roomId, p5222 + "" };
		String where = "jid = ? and p5222 = ?";
		return getContentResolver().update(getContentUri(), values, where, selectionArgs);
	}
	
	/**
	 * Returns only the first matching row, or null when there is none; the cursor is closed in
	 * finally before the method returns.
	 */
	public static Room getRoom(String roomId, int p5222){
		String[] selectionArgs = new String[] { roomId, p5222 + "" };
		String where = "jid = ? and p5222 = ?";
		Cursor cursor = getContentResolver().query(getContentUri(), null, where, selectionArgs, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return reRoomByCursorCurrentRow(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Reads whatever row the cursor is currently on, so callers must position it first. A null
	 * cursor yields null.
	 */
	private static Room reRoomByCursorCurrentRow(Cursor cursor){
		if(cursor == null)return null;
		Room room = new Room();
		room.setJid(cursor.getString(cursor.getColumnIndex("jid")));
		room.setRoomId(cursor.getString(cursor.getColumnIndex("room_id")));
		room.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
		room.setStatusMode(cursor.getInt(cursor.getColumnIndex("status_mode")));
		room.setLastTime(cursor.getLong(cursor.getColumnIndex("lasttime")));
		room.setStatusMessage(cursor.getString(cursor.getColumnIndex("status_message")));
		room.setOwnerJid(cursor.getString(cursor.getColumnIndex("owner_jid")));
		room.setP5222(cursor.getInt(cursor.getColumnIndex("p5222")));
		room.setRemind(cursor.getInt(cursor.getColumnIndex("remind")));
		room.setSubscription(cursor.getString(cursor.getColumnIndex("Subscription")));
	    room.setStartChat(cursor.getString(cursor.getColumnIndex("startchat")));
	    room.setStikynot(cursor.getString(cursor.getColumnIndex("stikynot")));
	    room.setAdmin(cursor.getInt(cursor.getColumnIndex("admin")));
		// The avatar name reads fields from the room itself, so it must come after setRoomId and
		// setP5222.
		room.setAvatarFileName(ImageUtils.buildCacheName(room.getRoomId(), room.getServerUrl(), room.getP5222()));
		return room;
	}
	
	/**清空所有群数据*/
	public static int deleteAllRooms(){
		// A null selection deletes every room row, whichever owner or p5222 it belongs to.
		return getContentResolver().delete(getContentUri(), null, null);
	}
	
    /**
     * 删除当前用户下的所有群
     */
    public static int deleteRoomsBy(String owner_jid) {
		// owner_jid must contain "@" or pss[1] throws. "name@7" gives args {"name", "7"}, so it
		// matches the owner_jid "name" with p5222 7.
		String[] pss = owner_jid.split("@");
		String[] selectionArgs = new String[] {pss[0], pss[1]};
		String selection = "owner_jid = ? and p5222 = ?";
		return getContentResolver().delete(getContentUri(), selection, selectionArgs);
	}
    
    /**
     * 删除一个群
     */
    public static int deleteRoom(String jid, int p5222) {
		// Deletes only the rows matching both jid and p5222, and returns how many were removed.
		String[] selectionArgs = new String[] {jid, p5222 + ""};
		String selection = "jid = ? and p5222 = ?";
		return getContentResolver().delete(getContentUri(), selection, selectionArgs);
	}
    
    /** 删除多个群*/
    public static int deleteRooms(List<String> jids, int p5222) {
    	// 如果没有群就不去删除
    	if(jids == null || jids.size() == 0){
    		return 0 ;
    	}
    	// The where clause is built as text. For jids ["a","b"] and p5222 7 it becomes "p5222 = ?
    	// and  ( jid = ? or jid = ?  ) " with args {"7","a","b"}.
    	StringBuilder sb = new StringBuilder();
    	sb.append("p5222 = ? and ");
    	// The parentheses are needed because "and" binds tighter than "or". Without them, a later
    	// jid would match on any p5222. A single jid needs no group.
    	if(jids.size() > 1){
    		sb.append(" ( ");
    	}
    	for (int i = 0 ; i < jids.size(); i ++ ) {
			if(i != 0){
				sb.append("or ");
				sb.append("jid");
				sb.append(" = ? ");
			}else{
				sb.append("jid");
				sb.append(" = ? ");
			}
		}
    	if(jids.size() > 1){
    		sb.append(" ) ");
    	}
		// Arguments must follow the placeholder order: p5222 first, then the jids in list order.
		String[] selectionArgs = new String[jids.size() + 1];
		selectionArgs[0] = p5222 + "";
		for (int i = 0 ; i < jids.size(); i ++ ) {
			selectionArgs[i +1] = jids.get(i);
		}
		return getContentResolver().delete(getContentUri(), sb.toString(), selectionArgs);
	}
    
    /**
     * Returns the text before the first "_", so "team_42" gives "team". Text with no "_" comes
     * back whole, and null or empty input gives null.
     */
    public static String getShowName(String names)
    {
        return TextUtils.isEmpty(names) ? null : names.split("_")[0];
    }
}
