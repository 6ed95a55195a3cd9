/*
 * Builds a sectioned list of recent conversations grouped by server name. loadSessions queries the
 * chats provider for each conversation's newest message, ordered with the main server's rows
 * first. buildSessions turns each row into a Session carrying name, preview text, unread count,
 * reminder and mention flags, and groups consecutive rows sharing a server name. The results are
 * cached and replace the displayed lists only when notifyDataSetChanged runs, so a load must be
 * followed by that call. getSectionView draws each server header with its connection state, and
 * getChildView draws each conversation row.
 */
package com.example.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.bean.Room;
import com.example.bean.Roster;
import com.example.bean.Session;
import com.example.bean.User;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.RoomUtil;
import com.example.bean.Utils.RosterUtil;
import com.example.bean.Utils.UserUtil;
import com.example.manager.FeatureGate;
import com.example.manager.PolicyHolder;
import com.example.manager.ReminderManager;
import com.example.service.smack.SmackBridge;
import com.example.syim.contract.ProviderUris.ChatsUri;
import com.example.util.DateFormatter;
import com.example.util.EmojiSpans;
import com.example.util.ImageUtils;
import com.example.cache.AvatarCache;
import com.example.syim.R;
import com.galrivex.phsm.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 最近会话适配器，按服务器分组显示
 */
public class RecentlySessionAdapter extends PinnedHeaderListView.SectionedAdapter {
	private Context context;
	/**
	 * May be null, in which case getSectionView shows every server as disconnected.
	 */
	private SmackBridge smackService;
	/**
	 * One element per section; each map gets a single put, so it holds exactly one key (the server
	 * name) mapped to that section's sessions in query order.
	 */
	private List<Map<String, List<Session>>> sessionGroups;
	/**
	 * Server name to the flat list position of its header, where every earlier header counts as
	 * one row; a LinkedHashMap, so getTitleKeys follows section order.
	 */
	private Map<String, Integer> titlePositions;
	/**
	 * Header data per section, index-aligned with sessionGroups.
	 */
	private List<TitleItem> titleItems;
	private String[] queryColumns = new String[]{"package_id", "direction", "sendStatus",
			"jid", "isGroup", "port", "jidAndPort", "date", "fromJid", "ownerJid", "messageType", "content", "deliveryStatus",
			"messageStatus", "voiceTime", "fileSize", "fileLocalPath"};
	/**
	 * Keeps only rows whose date equals the latest date of some jidAndPort conversation, so each
	 * conversation is normally represented by its newest message.
	 */
	private String queryWhere = "date in (select max(date) from Chats group by jidAndPort having count(*)>0)";
	private String[] showTypeNames;
	/**
	 * One rotation shared by every header currently in the connecting state.
	 */
	private Animation loadingAnimation;
	/**
	 * Indices into showTypeNames; the highest is 10, so the SessionRecentlyShowType array needs at
	 * least eleven entries.
	 */
	private int draftTypeIndex = 0;
	private int atMeTypeIndex = 1;
	private int mentionTypeIndex = 2;
	private int unknownTypeIndex = 3;
	private int imageTypeIndex = 4;
	private int voiceTypeIndex = 5;
	private int fileTypeIndex = 6;
	private int locationTypeIndex = 7;
	private int videoTypeIndex = 8;
	private int revokeTypeIndex = 9;
	private int contactTypeIndex = 10;
	/**
	 * Results of the last build, waiting to be swapped in by notifyDataSetChanged; written and
	 * read only inside synchronized methods.
	 */
	private List<Map<String, List<Session>>> cachedSessionGroups;
	private Map<String, Integer> cachedTitlePositions;
	private List<TitleItem> cachedTitleItems;

	/**
	 * Loads the preview labels and the header rotation once, up front.
	 */
	public RecentlySessionAdapter(Context context, SmackBridge smackService) {
		this.context = context;
		this.smackService = smackService;
		showTypeNames = this.context.getResources().getStringArray(R.array.SessionRecentlyShowType);
		loadingAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_round_rotate);
		loadingAnimation.setInterpolator(new LinearInterpolator());
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Takes the first entry because each group map was filled by exactly one put.
		return sessionGroups.get(groupPosition).entrySet().iterator().next().getValue().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return sessionGroups == null ? 0 : sessionGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return sessionGroups == null ? 0 : sessionGroups.get(groupPosition).entrySet().iterator().next().getValue().size();
	}

	/**
	 * 根据服务器名获取分组标题位置
	 *
	 * @param title 服务器名
	 */
	public int getTitlePosition(String title) {
		// Returns the header's flat position, or -1 when nothing has been shown yet or the server
		// name is unknown.
		if (titlePositions != null && titlePositions.containsKey(title))
			return titlePositions.get(title);
		return -1;
	}

	/**
	 * 获取服务器名键值数组
	 */
	public String[] getTitleKeys() {
		// Keys come out in section order because titlePositions is a LinkedHashMap.
		Set<String> keys = titlePositions.keySet();
		String[] keysArray = new String[keys.size()];
		int i = 0;
		for (String key : keys) {
			keysArray[i] = key;
			i++;
		}
		return keysArray;
	}

	/**
	 * Runs the query and build synchronously on the caller's thread; nothing changes on screen
	 * until notifyDataSetChanged is called.
	 */
	public void loadSessions() {
		// The where clause has no placeholders, so the argument array is empty.
		String[] queryWhereArgs = new String[]{};
		User mainServerUser = UserUtil.getMainServerUser();
		StringBuilder orderBuilder = new StringBuilder();
		// With a main server user, two leading sort keys put its rows first: each comparison
		// yields 0 for a row matching its jid or port and 1 otherwise, and 0 sorts first. A null
		// ownerJid compares as '' and a null port as 5222.
		if (mainServerUser != null) {
			orderBuilder.append("ifnull(").append("ownerJid").append(",'')")
					.append(" <> '").append(mainServerUser.getJid()).append("',")
					.append("ifnull(").append("port").append(",5222)")
					.append(" <> ").append(mainServerUser.getServerInfo().getP5222()).append(",");
		}
		// Rows then cluster by owner and port, newest first within each; buildSessions groups only
		// consecutive rows, so this ordering is what keeps a server's conversations together.
		orderBuilder.append("ownerJid").append(",")
				.append("port").append(",")
				.append("date").append(" DESC");
		Cursor cursor = context.getContentResolver().query(ChatsUri.CONTENT_URI, queryColumns, queryWhere,
				queryWhereArgs, orderBuilder.toString());
		buildSessions(cursor);
	}

	private void buildSessions(Cursor cursor) {
		// A null cursor leaves the cache untouched, so the next notify keeps the current lists.
		if (cursor == null)
			return;

		// These locals shadow the fields and reach the display only through cacheData and
		// restoreCache.
		List<Map<String, List<Session>>> groups = new ArrayList<>();
		Map<String, Integer> titlePositions = new LinkedHashMap<>();
		List<TitleItem> titleItems = new ArrayList<>();
		try {

			int index = 0;
			// itemSessions collects the rows of the section still open; lastServerName and
			// lastOwnerJid describe that section.
			List<Session> itemSessions = null;
			String lastServerName = null;
			String lastOwnerJid = null;
			while (cursor.moveToNext()) {
				String jid = cursor.getString(cursor.getColumnIndexOrThrow("package_id"));
				int direction = cursor.getInt(cursor.getColumnIndexOrThrow("direction"));
				int sendStatus = cursor.getInt(cursor.getColumnIndexOrThrow("sendStatus"));
				jid = cursor.getString(cursor.getColumnIndexOrThrow("jid"));
				int isGroup = cursor.getInt(cursor.getColumnIndexOrThrow("isGroup"));
				int port = cursor.getInt(cursor.getColumnIndexOrThrow("port"));
				String jidAndPort = cursor.getString(cursor.getColumnIndexOrThrow("jidAndPort"));
				long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
				String fromJid = cursor.getString(cursor.getColumnIndexOrThrow("fromJid"));
				String ownerJid = cursor.getString(cursor.getColumnIndexOrThrow("ownerJid"));
				int type = cursor.getInt(cursor.getColumnIndexOrThrow("messageType"));
				String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
				int deliveryStatus = cursor.getInt(cursor.getColumnIndexOrThrow("deliveryStatus"));
				int messageStatus = cursor.getInt(cursor.getColumnIndexOrThrow("messageStatus"));
				int voiceTime = cursor.getInt(cursor.getColumnIndexOrThrow("voiceTime"));
				int fileSize = cursor.getInt(cursor.getColumnIndexOrThrow("fileSize"));
				String fileLocalPath = cursor.getString(cursor.getColumnIndexOrThrow("fileLocalPath"));
				// The owner's domain plus the row's port forms the key for the user and
				// user-reminder lookups; owner "user1@host" with port 5222 gives "host@5222". An
				// ownerJid without '@' throws here, ending the loop, but sections already closed
				// are still cached.
				String domain = ownerJid.split("@")[1];
				String ownerJidAndPort = domain + "@" + port;
				int messageCount = ChatUtil.getUnReadMessageCount(jidAndPort);
				User sessionUser = UserUtil.getUser(ownerJidAndPort);
				// Rows with no matching user keep an empty server name and an admin flag of false.
				String serverName = "";
				boolean isOwnerAdmin = false;
				if (sessionUser != null) {
					isOwnerAdmin = sessionUser.isMainServer();
					serverName = sessionUser.getServerInfo().getServerName();
				}
				boolean isGroupSession = isGroup == 1;

				String showName = "";
				boolean hasAtMe = false;
				// Starts from the owner-level reminder setting; it is OR-ed with the room or
				// roster setting below.
				boolean isRemind = ReminderManager.getInstance().isUserReminder(ownerJidAndPort);
				if (isGroupSession) {
					showName = RosterUtil.getRosterShowName(fromJid, port);
					// 统计群聊中未读的@我消息
					String[] columns = new String[]{"count(package_id)"};
					String where = "direction" + " = ? and "
							+ "deliveryStatus" + " = ? and "
							+ "content" + " like ? and " + "jidAndPort" + " = ? ";
					// Counts messages in this conversation with direction and deliveryStatus both
					// 0 whose content contains '@' plus the owner's local part and a space; for
					// owner "user1@host" the pattern is "%@user1 %".
					String[] whereArgs = {"0", "0", "%@" + ownerJid.split("@")[0] + " %", jidAndPort};
					Cursor countCursor = context.getContentResolver().query(ChatsUri.CONTENT_URI, columns, where, whereArgs, null);
					if (countCursor != null) {
						if (countCursor.moveToFirst()) {
							int noReadMessageCount = countCursor.getInt(0);
							hasAtMe = noReadMessageCount > 0;
						}
						// Closed here since only the first row of the count query is read.
						countCursor.close();
					}
					isRemind |= ReminderManager.getInstance().isRoomReminder(jidAndPort);
				} else {
					showName = RosterUtil.getRosterShowName(jid, port);
					isRemind |= ReminderManager.getInstance().isRosterReminder(jidAndPort);
				}
				String sdate = DateFormatter.formatTime(date);
				Session tmpSession = new Session();
				tmpSession.setJid(jid);
				tmpSession.setOwnerJid(ownerJid);
				tmpSession.setServerName(serverName);
				tmpSession.setGroup(isGroupSession);
				tmpSession.setShowName(showName);
				tmpSession.setLastMessageTime(sdate);
				tmpSession.setRemind(isRemind);
				tmpSession.setUnReadMessageCount(messageCount);
				tmpSession.setPort(port);
				tmpSession.setJidAndPort(jidAndPort);
				tmpSession.setHasAtMe(hasAtMe);
				// Group sessions take stikynot and avatar name from the room; if no room is found
				// they have neither. One-to-one sessions always get an avatar name built from jid
				// and port.
				if (tmpSession.isGroup()) {
					Room room = RoomUtil.getRoom(jid, port);
					if (room != null) {
						tmpSession.setStikynot(room.getStikynot());
						// The admin flag copied onto the room, and below onto the roster, is
						// whether the owning user is the main server.
						room.setAdmin(isOwnerAdmin);
						tmpSession.setRoom(room);
						tmpSession.setAvatarFileName(ImageUtils.buildCacheName(room.getRoomId(), tmpSession.getServerUrl(), port));
					}
				} else {
					tmpSession.setAvatarFileName(ImageUtils.buildCacheName(jid, port));
					Roster roster = RosterUtil.getRoster(jid, port);
					if (roster != null) {
						tmpSession.setStikynot(roster.getStikynot());
						roster.setOwnerAdmin(isOwnerAdmin);
					}
					tmpSession.setRoster(roster);
				}
				// A non-empty stikynot replaces the preview outright. Otherwise the checks run in
				// order, so types 100, -1, 6 and 7 take precedence over a messageStatus of 161.
				if (TextUtils.isEmpty(tmpSession.getStikynot())) {
					if (type == 100)
						content = showTypeNames[draftTypeIndex];
					else if (type == -1 || type == 6)
						content = showTypeNames[unknownTypeIndex];
					else if (type == 7)
						content = showTypeNames[revokeTypeIndex];
					else if (messageStatus == 161) {
						// 已撤回的消息
						if (direction == 1)
							content = context.getString(R.string.you_revocation_a_message);
						else {
							if (isGroupSession)
								content = context.getString(R.string.somebody_revocation_a_message, showName);
							else
								content = context.getString(R.string.opposite_revocation_a_message);
						}
					} else {
						// 非文本消息显示类型说明
						if (type != 0) {
							if (type == 1) {
								content = showTypeNames[imageTypeIndex];
							} else if (type == 4) {
								content = showTypeNames[videoTypeIndex];
							} else if (type == 3) {
								content = showTypeNames[locationTypeIndex];
							} else if (type == 8) {
								content = showTypeNames[contactTypeIndex];
							} else if (type == 2) {
								content = showTypeNames[voiceTypeIndex];
							} else if (type == 5) {
								content = showTypeNames[fileTypeIndex];
							} else {
								content = context.getString(R.string.not_support_message_type);
							}
						}
						// 群聊收到的消息前加发送者名称
						if (isGroupSession && direction == 0)
							content = showName + ": " + content;
					}
				} else {
					content = tmpSession.getStikynot();
				}
				tmpSession.setContent(content);
				// index counts rows read so far, starting at 1, and is compared with getCount to
				// detect the final row.
				index++;
				// 按服务器名分组，服务器变化时收起上一组
				if (lastServerName != null && !lastServerName.equals(serverName)) {
					// On a server change before the final row, the previous section is closed and
					// this row opens the next one.
					if (index != cursor.getCount()) {
						Map<String, List<Session>> group = new HashMap<>();
						group.put(lastServerName, itemSessions);
						// Each position is offset by the number of titles already stored. For
						// example, with three rows of A then one of B, A gets 4 - 1 - 3 + 0 = 0 and B
						// gets 4 - 1 + 1 = 4.
						titlePositions.put(lastServerName, index - 1 - itemSessions.size() + titlePositions.size());
						groups.add(group);
						titleItems.add(new TitleItem(lastOwnerJid, lastServerName));
						itemSessions = new ArrayList<>();
						itemSessions.add(tmpSession);
					} else {
						// On a server change at the final row, both the previous section and a
						// one-row final section are closed. For rows A, A, B: A gets 3 - 1 - 2 + 0
						// = 0 and B gets 3 - 1 + 1 = 3, after A's header and two rows.
						Map<String, List<Session>> group = new HashMap<>();
						group.put(lastServerName, itemSessions);
						titlePositions.put(lastServerName, index - 1 - itemSessions.size() + titlePositions.size());
						groups.add(group);
						titleItems.add(new TitleItem(lastOwnerJid, lastServerName));

						itemSessions = new ArrayList<>();
						itemSessions.add(tmpSession);
						Map<String, List<Session>> tmpGroup = new HashMap<>();
						tmpGroup.put(serverName, itemSessions);
						titlePositions.put(serverName, index - itemSessions.size() + titlePositions.size());
						groups.add(tmpGroup);
						titleItems.add(new TitleItem(ownerJidAndPort, serverName));
					}
				} else {
					// The first row arrives here with itemSessions still null.
					if (itemSessions == null) {
						itemSessions = new ArrayList<>();
					}
					// Same server as the previous row, or the first row: at the final row the open
					// section is closed here, because no later row will trigger it.
					if (index == cursor.getCount()) {
						// No section closed yet means every row shares one server name; three such
						// rows give a header position of 3 - 3 + 0 = 0.
						if (groups.size() == 0) {
							itemSessions.add(tmpSession);
							Map<String, List<Session>> group = new HashMap<>();
							group.put(serverName, itemSessions);
							titlePositions.put(serverName, index - itemSessions.size() + titlePositions.size());
							titleItems.add(new TitleItem(ownerJidAndPort, serverName));
							groups.add(group);
						} else {
							Map<String, List<Session>> item = groups.get(groups.size() - 1);
							Map.Entry<String, List<Session>> lastItem = item.entrySet().iterator().next();
							String lastKey = lastItem.getKey();
							// When the last stored section has this server name the row is
							// appended to it; otherwise the open rows plus this one become the
							// final section.
							if (lastKey.equals(serverName)) {
								List<Session> sessions = lastItem.getValue();
								sessions.add(tmpSession);
							} else {
								itemSessions.add(tmpSession);
								Map<String, List<Session>> group = new HashMap<>();
								group.put(serverName, itemSessions);
								titlePositions.put(serverName, index - itemSessions.size() + titlePositions.size());
								titleItems.add(new TitleItem(ownerJidAndPort, serverName));
								groups.add(group);
							}
						}
					} else {
						// Not the final row and same server: keep accumulating.
						itemSessions.add(tmpSession);
					}
				}

				lastServerName = serverName;
				lastOwnerJid = ownerJidAndPort;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed even when a row throws.
			cursor.close();
		}

		// Runs after an exception as well, so a partial result still replaces the lists on the
		// next notify.
		cacheData(groups, titlePositions, titleItems);
	}

	/**
	 * Results are held here and swapped in only by notifyDataSetChanged(). This keeps the lists
	 * being displayed unchanged while a build runs.
	 */
	private synchronized void cacheData(List<Map<String, List<Session>>> groups, Map<String, Integer> titlePositions, List<TitleItem> titleItems) {
		this.cachedSessionGroups = groups;
		this.cachedTitlePositions = titlePositions;
		this.cachedTitleItems = titleItems;
	}

	/**
	 * Each result is cleared once taken, so a later notify without a new load keeps the current
	 * data.
	 */
	private synchronized void restoreCache() {
		if (cachedSessionGroups != null) {
			this.sessionGroups = cachedSessionGroups;
			cachedSessionGroups = null;
		}
		if (cachedTitlePositions != null) {
			this.titlePositions = cachedTitlePositions;
			cachedTitlePositions = null;
		}
		if (cachedTitleItems != null) {
			this.titleItems = cachedTitleItems;
			cachedTitleItems = null;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The swap happens before the superclass notifies, so the views are redrawn from the new
		// lists.
		restoreCache();
		super.notifyDataSetChanged();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
		ContentViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_recently_session_content, null);
			holder = new ContentViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ContentViewHolder) convertView.getTag();
			// Reused rows are cleared first, because the code below only ever shows ivUnRemind and
			// never hides it.
			resetHolder(holder);
		}
		Session session;
		try {
			// A position outside the current lists returns the view as it stands instead of
			// throwing.
			session = sessionGroups.get(groupPosition).entrySet().iterator().next().getValue().get(childPosition);
		} catch (Exception e) {
			e.printStackTrace();
			return convertView;
		}

		Bitmap avatar = null;
		String showName = null;
		boolean isRemind = session.isRemind();
		// Unavailable sessions get the default avatar for their kind, a name looked up by jid, and
		// never the reminder icon.
		if (!session.isAvailable()) {
			avatar = AvatarCache.getInstance().getAvatar("", session.isGroup());
			showName = session.isGroup() ? RoomUtil.getShowName(session.getJid()) : RosterUtil.getShowNameByJid(session.getJid());
			isRemind = false;
		} else {
			if (session.isGroup()) {
				if (session.getRoom() != null) {
					avatar = AvatarCache.getInstance().getAvatar(session.getRoom().getAvatarFileName(), session.isGroup());
					showName = session.getRoom().getShowName();
				}
			} else {
				if (session.getRoster() != null) {
					avatar = AvatarCache.getInstance().getAvatar(session.getRoster().getAvatarFileName(), session.isGroup());
					showName = session.getRoster().getShowName();
				}
			}
		}
		// A missing room, roster or cached bitmap falls back to the default avatar for the session
		// kind.
		if (avatar == null) {
			holder.rivAvatar.setImageBitmap(AvatarCache.getInstance().getAvatar("", session.isGroup()));
		} else {
			holder.rivAvatar.setImageBitmap(avatar);
		}
		// Falls back to the name stored when the session was built.
		if (TextUtils.isEmpty(showName)) {
			showName = session.getShowName();
		}
		holder.tvName.setText(showName);
		String content;
		// At most one prefix is added; the mention label takes precedence over the stikynot label.
		if (session.isGroup() && session.isHasAtMe()) {
			content = showTypeNames[mentionTypeIndex] + session.getContent();
		} else if (!TextUtils.isEmpty(session.getStikynot())) {
			content = showTypeNames[atMeTypeIndex] + session.getContent();
		} else {
			content = session.getContent();
		}
		CharSequence sequence = EmojiSpans.toEmojiSpannable(content, true);
		// 前缀标记显示为红色
		if (session.isGroup() && session.isHasAtMe()) {
			// ss is used only to measure the prefix, so the red span covers exactly the prefix
			// from index 0.
			SpannableString ss = new SpannableString(showTypeNames[mentionTypeIndex]);
			((Spannable) sequence).setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		} else if (!TextUtils.isEmpty(session.getStikynot())) {
			SpannableString ss = new SpannableString(showTypeNames[atMeTypeIndex]);
			((Spannable) sequence).setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		holder.tvMessage.setText(sequence, TextView.BufferType.SPANNABLE);
		holder.tvTime.setText(session.getLastMessageTime());
		if (session.getUnReadMessageCount() != 0) {
			// Counts above 99 display as "99+"; 150 shows "99+" and 7 shows "7".
			String countText = session.getUnReadMessageCount() > 99 ? "99+" : session.getUnReadMessageCount() + "";
			holder.tvMessageCount.setText(countText);
			holder.tvMessageCount.setVisibility(View.VISIBLE);
		} else {
			holder.tvMessageCount.setVisibility(View.GONE);
		}
		// The icon needs both the policy feature and the reminder flag; otherwise it stays hidden
		// from resetHolder.
		if (PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.REMIND_MESSAGE) && isRemind) {
			holder.ivUnRemind.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Puts a reused row back to its blank state before it is filled again.
	 */
	private void resetHolder(ContentViewHolder holder) {
		holder.tvName.setText("");
		holder.tvMessage.setText("");
		holder.tvTime.setText("");
		holder.tvMessageCount.setText("0");
		holder.tvMessageCount.setVisibility(View.GONE);
		holder.ivUnRemind.setVisibility(View.GONE);
	}

	@Override
	public View getSectionView(int groupPosition, View convertView, ViewGroup view) {
		TitleViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_recently_session_title, null);
			holder = new TitleViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TitleViewHolder) convertView.getTag();
		}

		TitleItem item = titleItems.get(groupPosition);
		holder.tvServerName.setText(item.serverName);
		// 连接状态：2 已连接，0 已断开，其他为连接中
		int status;
		// With no service, every header shows as disconnected.
		if (smackService == null) {
			status = 0;
		} else
			status = smackService.getStatusCode(item.ownerJid);
		// The two view tags remember the section and status last drawn, so restyling and
		// restarting the rotation happen only when either changes; an untagged view reads as -1.
		int lastPosition = holder.ivServerStatus.getTag() == null ? -1 : Integer.valueOf(holder.ivServerStatus.getTag().toString());
		int lastStatus = holder.tvServerStatus.getTag() == null ? -1 : Integer.valueOf(holder.tvServerStatus.getTag().toString());
		if (lastPosition != groupPosition || lastStatus != status) {
			if (status == 2) {
				holder.ivServerStatus.setImageResource(R.drawable.icon_server_status_connected);
				holder.ivServerStatus.clearAnimation();
				holder.tvServerStatus.setText(view.getContext().getString(R.string.connected));
				holder.tvServerStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.server_connected));
				holder.tvServerName.setTextColor(ContextCompat.getColor(view.getContext(), R.color.server_connected));
			} else if (status == 0) {
				holder.ivServerStatus.setImageResource(R.drawable.icon_server_status_disconnection);
				holder.ivServerStatus.clearAnimation();
				holder.tvServerStatus.setText(view.getContext().getString(R.string.disconnected));
				holder.tvServerStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.server_disconnected));
				holder.tvServerName.setTextColor(ContextCompat.getColor(view.getContext(), R.color.server_disconnected));
			} else {
				holder.ivServerStatus.setImageResource(R.drawable.icon_connecting);
				holder.ivServerStatus.startAnimation(loadingAnimation);
				holder.tvServerStatus.setText(view.getContext().getString(R.string.connecting));
				holder.tvServerStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.server_connecting));
				holder.tvServerName.setTextColor(ContextCompat.getColor(view.getContext(), R.color.server_connecting));
			}
			holder.ivServerStatus.setTag(groupPosition);
			holder.tvServerStatus.setTag(status);
		}
		// The first section has no divider above it.
		if (groupPosition == 0)
			holder.vDivideBar.setVisibility(View.GONE);
		else
			holder.vDivideBar.setVisibility(View.VISIBLE);
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Any position for which getPositionInSection returns -1 is disabled.
		return getPositionInSection(position) != -1;
	}

	static class ContentViewHolder {
		@BindView(R.id.rivAvatar)
		ImageView rivAvatar;
		@BindView(R.id.tvName)
		TextView tvName;
		@BindView(R.id.tvMessage)
		TextView tvMessage;
		@BindView(R.id.tvTime)
		TextView tvTime;
		@BindView(R.id.tvMessageCount)
		TextView tvMessageCount;
		@BindView(R.id.ivUnRemind)
		ImageView ivUnRemind;

		ContentViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	static class TitleViewHolder {
		@BindView(R.id.vDivideBar)
		View vDivideBar;
		@BindView(R.id.tvServerName)
		TextView tvServerName;
		@BindView(R.id.ivServerStatus)
		ImageView ivServerStatus;
		@BindView(R.id.tvServerStatus)
		TextView tvServerStatus;

		TitleViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * ownerJid receives the domain@port key built in buildSessions, not the raw owner JID, and it
	 * is what getSectionView passes to getStatusCode.
	 */
	private class TitleItem {
		String ownerJid;
		String serverName;

		public TitleItem(String ownerJid, String serverName) {
			this.ownerJid = ownerJid;
			this.serverName = serverName;
		}
	}
}
