/*
 * Reads and writes contact (roster) rows through a content provider, keyed by jid with p5222 or by
 * owner_jid with p5222. Queries turn rows into Roster objects through
 * readRosterByCursorCurrentRow, and writes return the provider's affected-row count. The two
 * display-name helpers cut a jid down to its part before "@". When a policy feature allows it,
 * they also strip a random suffix through RandomCodes. getRosterShowName first prefers the stored
 * alias, then nick_name.
 */
package com.example.bean.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.example.bean.Roster;
import com.example.manager.FeatureGate;
import com.example.manager.PolicyHolder;
import com.example.manager.RandomCodes;
import com.example.syim.contract.ProviderUris;
import com.example.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class RosterUtil extends Util {

	/**
	 * Every method in this class targets this single roster URI.
	 */
	private static Uri getContentUri() {
		return ProviderUris.RosterUri.CONTENT_URI;
	}

	/** 获取提醒的好友 */
	public static List<String> getReminds() {
		// Unlike the room version, this reads the stored jid_and_port column directly instead of
		// joining jid and p5222. It is not limited to one owner.
		List<String> jids = new ArrayList<String>();
		String[] projection = new String[] { "_id", "jid_and_port" };
		String selection = "remind = ?";
		String[] selectionArgs = new String[] { "1" };
		Cursor cursor = getContentResolver().query(getContentUri(), projection, selection,
				selectionArgs, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				jids.add(cursor.getString(cursor.getColumnIndex("jid_and_port")));
			}
			cursor.close();
		}
		return jids;
	}

	/**
	 * Returns the first row the provider yields for that owner and p5222; no sort order is given.
	 * The result is null when nothing matches or the row cannot be read.
	 */
	public static Roster getSubServerAdmin(String owner_jid, int p5222) {
		Roster roster = null;
		String selection = "owner_jid = ? and p5222 = ?";
		String[] selectionArgs = new String[] { owner_jid , p5222 + ""};
		Cursor cursor = getContentResolver().query(getContentUri(), null, selection, selectionArgs, null);
		if(cursor !=null){
			if(cursor.moveToFirst()){
				 roster = RosterUtil.readRosterByCursorCurrentRow(cursor);
			}
			cursor.close();
		}
		return roster;
	}
	/** 查询指定账号下的所有联系人 */
	public static List<Roster> getRosters(String owner_jid, int p5222) {
		List<Roster> rosters = new ArrayList<Roster>();
		String selection = "owner_jid = ? and p5222 = ?";
		String[] selectionArgs = new String[] { owner_jid, p5222 + "" };
		// Rows come back ordered by startchat ascending, as the provider compares that column.
		Cursor cursor = getContentResolver().query(getContentUri(), null, selection, selectionArgs,
				"startchat ASC ");
		Roster roster = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				roster = RosterUtil.readRosterByCursorCurrentRow(cursor);
				// A row that readRosterByCursorCurrentRow fails to read adds null to the list.
				rosters.add(roster);
			}
			cursor.close();
		}
		return rosters;
	}

	/** 删除所有账号以及子账号的好友 */
	public static int deleteAllRosters() {
		// A null selection removes contacts for every owner and sub-account.
		return getContentResolver().delete(getContentUri(), null, null);
	}

	/** 删除一个好友 */
	public static int deleteRoster(String jid, int p5222) {
		String[] selectionArgs = new String[] { jid, p5222 + "" };
		String selection = "jid = ? and p5222 = ? ";
		// Returns the number of rows removed, which is 0 when no contact matches jid and p5222.
		return getContentResolver().delete(getContentUri(), selection, selectionArgs);
	}

	/** 删除所有好友 */
	public static int deleteRosters(String owner_jid) {
		// owner_jid must contain "@" or pss[1] throws. "name@7" deletes rows whose owner_jid is
		// "name" and whose p5222 is 7.
		String[] pss = owner_jid.split("@");
		// The owner_jid is split at "@" into the owner and the p5222 text, and both fill the
		// selection placeholders in that order.
		String[] selectionArgs = new String[] { pss[0], pss[1] };
		String selection = "owner_jid = ? and p5222 = ? ";
		return getContentResolver().delete(getContentUri(), selection, selectionArgs);
	}

	/** 更新本地好友的名称 */
	public static int updateNickName(String jid, int p5222, String nickName) {
		ContentValues values = new ContentValues();
		// A null nickName is put as-is, and the provider decides how to store it.
		values.put("nick_name", nickName);
		String[] selectionArgs = new String[] { jid, p5222 + "" };
		String selection = "jid = ? and p5222 = ? ";
		return getContentResolver().update(getContentUri(), values, selection, selectionArgs);
	}

	/** 更新本地好友的备注名称 */
	public static int updateAlias(String jid, int p5222, String alias) {
		// A null alias skips the update and returns 0. An empty string is still written, and
		// getRosterShowName then treats it as absent.
		if(alias == null){
			return 0 ;
		}
		ContentValues values = new ContentValues();
		values.put("alias", alias);
		String[] selectionArgs = new String[] { jid, p5222 + "" };
		String selection = "jid = ? and p5222 = ? ";
		return getContentResolver().update(getContentUri(), values, selection, selectionArgs);
	}

	/** 设置好友的stikynot */
	public static int setStikynot(String jid, int p5222, String enable) {
		ContentValues values = new ContentValues();
		// A null or empty enable is stored as "", so this call never writes null into the column.
		values.put("stikynot", TextUtils.isEmpty(enable) ? "" : enable);
		String[] selectionArgs = new String[] { jid, p5222 + "" };
		String selection = "jid = ? and p5222 = ? ";
		return getContentResolver().update(getContentUri(), values, selection, selectionArgs);
	}

	/** 更新好友的提醒状态 */
	public static int updateRemind(String jid, int p5222, boolean remind) {
		ContentValues values = new ContentValues();
		// The remind flag is stored as 1/0, which matches the "1" that getReminds selects on.
		values.put("remind", remind ? 1 : 0);
		String[] selectionArgs = new String[] { jid, p5222 + "" };
		String selection = "jid = ? and p5222 = ? ";
		return getContentResolver().update(getContentUri(), values, selection, selectionArgs);
	}

	/**
	 * Name precedence is a non-empty alias, then a non-empty nick_name, then the jid's part before
	 * "@". An empty or null jid returns null before any query.
	 */
	public static String getRosterShowName(String toChatUserJid, int p5222) {
		if (TextUtils.isEmpty(toChatUserJid)) {
			return null;
		}
		String[] projection = { "_id", "jid", "nick_name", "alias" };
		String[] selectionArgs = new String[] { toChatUserJid, p5222 + "" };
		String selection = "jid = ? and p5222 = ?";
		Cursor cursor = getContentResolver().query(getContentUri(), projection, selection,
				selectionArgs, null);
		String nickName = null;
		String alias = null;

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Both columns are in the projection, so getColumnIndexOrThrow finds them.
				nickName = cursor.getString(cursor.getColumnIndexOrThrow("nick_name"));
				alias = cursor.getString(cursor.getColumnIndexOrThrow("alias"));
			}
			cursor.close();
		}

		if (!TextUtils.isEmpty(alias)) {
			return alias;
		}
		if (!TextUtils.isEmpty(nickName)) {
			return nickName;
		}

		// 备注和昵称都为空时默认用jid
		String jid = toChatUserJid.split("@")[0];
		// 从配置中判断是否需要去掉jid随机码
		boolean removeRandomCode = PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.ACCOUNT_ADDRANDOM_NUMBER_AUTO);
		// For "bob@host" the fallback is "bob" before any stripping. This check uses a different
		// feature than getShowNameByJid, so the two helpers can return different names for the
		// same jid.
		if (removeRandomCode) {
			jid = RandomCodes.stripRandomSuffix(jid);
		}

		return jid;
	}

	/**
	 * Returns the first matching contact or null; the cursor is closed in finally before the
	 * method returns.
	 */
	public static Roster getRoster(String jid, int p5222) {
		Cursor cursor = null;
		try {
			String selection = "jid = ? and p5222 = ?";
			String[] selectionArgs = new String[] { jid, p5222 + "" };
			cursor = getContentResolver().query(getContentUri(), null, selection, selectionArgs,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				return readRosterByCursorCurrentRow(cursor);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	
	

	/**
	 * All columns are fetched with getColumnIndexOrThrow inside the try. A missing column is
	 * caught and printed, and the method then returns null.
	 */
	public static Roster readRosterByCursorCurrentRow(Cursor cursor) {

		if (cursor == null) {
			return null;
		}
		Roster roster = null;
		try {
			String jid = cursor.getString(cursor.getColumnIndexOrThrow("jid"));

			String nickName = cursor.getString(cursor.getColumnIndexOrThrow("nick_name"));

			String alias = cursor.getString(cursor.getColumnIndexOrThrow("alias"));

			String statusMode = cursor.getString(cursor.getColumnIndexOrThrow("status_mode"));
			String statusMessage = cursor.getString(cursor.getColumnIndexOrThrow("status_message"));

			String group = cursor.getString(cursor.getColumnIndexOrThrow("roster_group"));

			String owner_jid = cursor.getString(cursor.getColumnIndexOrThrow("owner_jid"));
			
			String stikynot = cursor.getString(cursor.getColumnIndexOrThrow("stikynot"));

			String sub = cursor.getString(cursor.getColumnIndexOrThrow("Subscription"));
			String startChat = cursor.getString(cursor.getColumnIndexOrThrow("startchat"));
			String jid_and_port = cursor.getString(cursor.getColumnIndexOrThrow("jid_and_port"));
			int p5222 = cursor.getInt(cursor.getColumnIndexOrThrow("p5222"));
			int remind = cursor.getInt(cursor.getColumnIndexOrThrow("remind"));
			// The Roster is created only after every column read succeeds, so a failure yields
			// null rather than a half-filled object.
			roster = new Roster();
			roster.setJid(jid);
			roster.setNickName(nickName);
			roster.setAlias(alias);
			roster.setStatusMode(statusMode);
			roster.setStatusMessage(statusMessage);
			roster.setGroup(group);
			roster.setSubscription(sub);
			roster.setPort(p5222);
			roster.setRemind(remind);
			// The avatar cache name is built from the jid and port read from this row.
			roster.setAvatarFileName(ImageUtils.buildCacheName(jid, p5222));
			roster.setStartChat(startChat);
			roster.setOwnerJid(owner_jid);
			roster.setStikynot(stikynot);
              
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roster;
	}
	
	/**
	 * 根据 jid 获取联系人显示的名称，按配置决定是否去掉随机码
	 */
	public static String getShowNameByJid(String jid) {
		// Null or empty input is returned unchanged.
		if (TextUtils.isEmpty(jid)) {
			return jid;
		} else {
			String random = jid.split("@")[0];
			boolean register_auto = PolicyHolder
					.getPolicy()
					.isFeatureAllowed(
							FeatureGate.Feature.REGISTER_AUTO);
			// When REGISTER_AUTO is not allowed, the part before "@" is returned as is.
			if (!register_auto) {
				return random;
			} else {
				return RandomCodes.stripRandomSuffix(random);
			}
		}

	}

}
