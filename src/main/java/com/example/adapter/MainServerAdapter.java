/*
 * Feeds a pinned-header contact list with roster entries grouped by their start letter.
 * reloadRosters queries the roster provider for the current user and server. buildGroups walks the
 * sorted cursor into one single-entry map per letter, plus an index from letter to position, and
 * setPendingData stages the result. Nothing reaches the list until notifyDataSetChanged copies the
 * staged data in through applyPendingData, so a reload must be followed by a notify. The section
 * and child callbacks then read each group's only map entry for its header text and rows.
 */
package com.example.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.bean.Roster;
import com.example.bean.User;
import com.example.bean.Utils.RosterUtil;
import com.example.bean.Utils.UserUtil;
import com.example.cache.AvatarCache;
import com.example.syim.R;
import com.example.syim.contract.ProviderUris;
import com.galrivex.phsm.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainServerAdapter extends PinnedHeaderListView.SectionedAdapter {

    private Context context;
    private final String[] emptySections = {};
    /**
     * Maps each letter to its list position, in cursor order. It stays null until the first apply,
     * and until then lookups return 0 and no names.
     */
    private Map<String, Integer> sectionIndices;
    /**
     * Staged by buildGroups and moved into groups by applyPendingData, which nulls it after the
     * move.
     */
    private List<Map<String, List<Roster>>> pendingGroups;
    private Map<String, Integer> pendingSectionIndices;
    /**
     * Live groups read by the list callbacks. Each map is created holding a single letter and its
     * rows.
     */
    private List<Map<String, List<Roster>>> groups;

    private int maxUserSize;

    private int rosterCount;
    private int pendingRosterCount;
    private int pendingMaxUserSize;

    private User user;

    private String[] rosterProjection = new String[] {
            "_id",
            "jid",
            "nick_name",
            "alias",
            "status_mode",
            "status_message",
            "roster_group",
            "owner_jid",
            "Subscription",
            "startchat",
            "jid_and_port",
            "p5222",
            "remind",
            "stikynot"
    };

    /**
     * Both placeholders are filled by reloadRosters: first the user's jid, then the server's P5222
     * value.
     */
    private String rosterSelection = "owner_jid = ? and p5222 = ?";

    public MainServerAdapter(Context context) {
        this.context = context;
    }

    public void setUser(User user){
        this.user = user;
    }

    public User getUser(){
        return user;
    }


    /**
     * Does nothing without a user. Otherwise it queries and groups the rows on the calling thread
     * and stages them, and the list keeps showing the old data until notifyDataSetChanged.
     */
    public void reloadRosters(){

        if(user == null){
            return;
        }

        String[] args = new String[] {
                user.getJid(),
                user.getServerInfo().getP5222() + ""
        };


        // Sorting by startchat first keeps every letter in one contiguous run, which buildGroups
        // depends on. The _id order then fixes the order of rows within a letter.
        Cursor cursor = context.getContentResolver().
                query(ProviderUris.RosterUri.CONTENT_URI,
                        rosterProjection,
                        rosterSelection,
                        args,
                        "startchat ASC, _id ASC");
        buildGroups(cursor);
    }

    /**
     * Makes a single pass: count is the 1-based row number, namePrev is the previous row's letter
     * and listSessions is the run being collected. A run is saved as a group when the letter
     * changes, and the last row is handled inline because no later row will close its run. For
     * rows A, B, B, row 2 saves A at 2 - 1 + 0 + 3 - 1 = 3, and row 3 closes B at 3 - 2 + 1 + 3 =
     * 5. A null cursor stages nothing, and an empty one stages no groups and a count of 0.
     */
    private void buildGroups(Cursor xCursor) {

        if (xCursor == null) {
            return;
        }

        String namePrev = null;
        String name;
        List<Map<String, List<Roster>>> groups = new ArrayList<>();
        Map<String, List<Roster>> treeMap = null;
        List<Roster> listSessions = null;
        Roster roster;
        // LinkedHashMap keeps the letters in insertion order, which is the order getSectionNames
        // returns them in.
        Map<String, Integer> slists = new LinkedHashMap<String, Integer>();
        int count = 0;
        while (xCursor.moveToNext()) {
            roster = RosterUtil.readRosterByCursorCurrentRow(xCursor);
            count++;
            if (namePrev == null || namePrev.equals(roster.getStartChat())) {
                //与上一个开始位字母相同
                if (listSessions == null) {
                    listSessions = new ArrayList<>();
                }
                if (count == xCursor.getCount()) {
                    if (groups.size() == 0) {
                        //遍历结束但还没有分组：全部元素作为一个分组
                        listSessions.add(roster);
                        treeMap = new HashMap<>();
                        treeMap.put(roster.getStartChat(), listSessions);
                        // Section position is count - run size + sections already recorded + 3.
                        // A one-row cursor gives 1 - 1 + 0 + 3 = 3.
                        slists.put(roster.getStartChat(), count - listSessions.size() +
                                slists.size() + 3);
                        groups.add(treeMap);
                    } else {
                        // Takes the most recently saved group; its key decides whether this last
                        // row joins it or closes the current run as a new group.
                        treeMap = groups.get(groups.size() - 1);
                        Map.Entry<String, List<Roster>> next =
                                treeMap.entrySet().iterator().next();
                        String startChat = next.getKey();
                        //假如和之前的数据是向通的 则放进去
                        if (startChat.equals(roster.getStartChat())) {
                            next.getValue().add(roster);
                        } else {
                            //和之前的不同 则新建
                            listSessions.add(roster);
                            treeMap = new HashMap<>();
                            treeMap.put(roster.getStartChat(), listSessions);
                            slists.put(namePrev, count - listSessions.size() + slists.size() + 3);
                            groups.add(treeMap);
                        }
                    }
                } else {
                    listSessions.add(roster);
                }
            } else {
                //遍历到了末尾
                if (count == xCursor.getCount()) {
                    //保存上一个字母的分组
                    treeMap = new HashMap<>();
                    treeMap.put(namePrev, listSessions);
                    //记录上一个字母分组的位置
                    slists.put(namePrev, count - listSessions.size() + slists.size() + 3 - 1);
                    groups.add(treeMap);

                    // The final row starts a new letter, so it becomes its own one-row group. By
                    // now slists.size() has grown by one, so rows A, A, B give A at 3 - 2 + 0 + 3
                    // - 1 = 3 and B at 3 - 1 + 1 + 3 = 6.
                    List<Roster> lastSessions = new ArrayList<>();
                    lastSessions.add(roster);
                    treeMap = new HashMap<>();
                    treeMap.put(roster.getStartChat(), lastSessions);
                    slists.put(roster.getStartChat(), count - lastSessions.size() + slists.size() + 3);
                    groups.add(treeMap);

                    listSessions = new ArrayList<>();
                    listSessions.add(roster);
                } else {
                    //保存上一个字母的分组
                    treeMap = new HashMap<>();
                    treeMap.put(namePrev, listSessions);
                    //记录上一个字母分组的位置
                    slists.put(namePrev, count - listSessions.size() + slists.size() + 3 - 1);
                    groups.add(treeMap);

                    listSessions = new ArrayList<>();
                    listSessions.add(roster);
                }
            }
            namePrev = roster.getStartChat();
        }

        // The row count is read before closing, because a closed cursor can no longer be queried.
        int size = xCursor.getCount();
        xCursor.close();
        // The user is non-null here, because reloadRosters is the only caller and it returns early
        // without a user.
        setPendingData(groups,slists, size, UserUtil.getMaxUserSize(user.getServerInfo().getServerId()));
    }

    /**
     * Staged groups and positions are held until applyPendingData runs.
     */
    private synchronized void setPendingData(List<Map<String, List<Roster>>> groups,
                                             Map<String, Integer> sectionIndices, int rosterSize, int maxUserSize) {

        this.pendingGroups = groups;
        this.pendingSectionIndices = sectionIndices;
        this.pendingRosterCount = rosterSize;
        this.pendingMaxUserSize = maxUserSize;
    }

    /**
     * Counts are always copied. Groups and positions are copied only if a reload staged them.
     * Clearing the staged references means a repeated notify with no reload keeps the current data.
     */
    private synchronized void applyPendingData(){

        this.rosterCount = this.pendingRosterCount;
        this.maxUserSize = this.pendingMaxUserSize;

        if (pendingGroups != null) {
            this.groups = pendingGroups;
            pendingGroups = null;
        }
        if (pendingSectionIndices != null) {
            this.sectionIndices = pendingSectionIndices;
            pendingSectionIndices = null;
        }

    }

    /**
     * Empties the current lists in place and leaves staged data alone, so a later notify after a
     * reload still installs fresh groups.
     */
    public synchronized void clearData() {
        if (groups != null) {
            groups.clear();
        }
        if (sectionIndices != null) {
            sectionIndices.clear();
        }
    }




    @Override
	public void notifyDataSetChanged() {

        // Staged data is swapped in before the base class notifies, so the redraw that follows
        // reads the new groups and counts.
        applyPendingData();

		super.notifyDataSetChanged();
	}


    public int getMaxUserSize(){
        return maxUserSize;
    }

    public int getRosterCount(){
        return rosterCount;
    }

	/**
	 * Returns 0 both for an unknown name and before any positions were applied.
	 */
	public int getSectionPosition(String sectionName) {
		if (sectionIndices == null) {
			return 0;
		} else {
			if (sectionIndices.containsKey(sectionName)) {
				return sectionIndices.get(sectionName);
			} else {
				return 0;
			}
		}

	}

	/**
	 * Names come back in the index's insertion order, which is ascending start letter as the query
	 * sorted them. The shared empty array is returned until positions are applied.
	 */
	public String[] getSectionNames() {
		if (sectionIndices == null) {
			return emptySections;
		} else {
			Set<String> stringNames = sectionIndices.keySet();
			String[] names = new String[stringNames.size()];
			int y = 0;
			for (String name : stringNames) {
				names[y] = name;
				y++;
			}
			return names;
		}

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Every group map holds one entry, so its first entry is the whole group.
		Map<String, List<Roster>> groupMap = groups.get(groupPosition);
		Map.Entry<String, List<Roster>> next = groupMap.entrySet().iterator().next();
		return next.getValue().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports id 0.
		return 0;
	}

	@Override
	public int getSectionCount() {
		// Stays null until the first apply that carries staged groups, which leaves the list
		// empty.
		if (groups == null) {
			return 0;
		}
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Map<String, List<Roster>> groupMap = groups.get(groupPosition);
		Map.Entry<String, List<Roster>> next = groupMap.entrySet().iterator().next();
		return next.getValue().size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_main_server_contacts,null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

        // A recycled row may still show the icon from an earlier roster, so it is hidden first and
        // shown again only when remind is 1.
        resetRemindIcon(viewHolder);

		Map<String, List<Roster>> groupMap = groups.get(groupPosition);
		Map.Entry<String, List<Roster>> next = groupMap.entrySet().iterator().next();
		Roster roster = next.getValue().get(childPosition);

		// Falls back to the default avatar when the cache has no bitmap, so a recycled row never
		// keeps another contact's picture.
		Bitmap bitmap = AvatarCache.getInstance().getAvatar(roster.getAvatarFileName(), false);
		if(bitmap != null){
            viewHolder.ivAvatar.setImageBitmap(bitmap);
        }else{
		    viewHolder.ivAvatar.setImageResource(R.drawable.avatar_def);
        }

		viewHolder.tvName.setText(roster.getShowName());

		if(roster.getRemind() == 1){
            viewHolder.ivUnRemind.setVisibility(View.VISIBLE);
        }

		return convertView;
	}

	@Override
	public View getSectionView(int groupPosition, View convertView, ViewGroup parent) {
		TitleViewHolder titleViewHolder = null;
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_roster_room_list_title,null);
			titleViewHolder = new TitleViewHolder(convertView);
			convertView.setTag(titleViewHolder);
		}else{
			titleViewHolder = (TitleViewHolder) convertView.getTag();
		}
		Map<String, List<Roster>> groupMap = groups.get(groupPosition);
		Map.Entry<String, List<Roster>> next = groupMap.entrySet().iterator().next();
		// The group's letter is used as the header text.
		String title = next.getKey();
		titleViewHolder.tvRecentlySessionItemTitle.setText(title);
		return convertView;
	}

    @Override
    public boolean isEnabled(int position) {
        // Any position for which the base class's getPositionInSection returns -1 is reported as
        // not clickable.
        return getPositionInSection(position) != -1;
    }

    static class ViewHolder {

        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.ivUnRemind)
        ImageView ivUnRemind;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }

    static class TitleViewHolder {

        @BindView(R.id.tvRecentlySessionItemTitle)
        TextView tvRecentlySessionItemTitle;

        TitleViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }

    private void resetRemindIcon(ViewHolder viewHolder){
        viewHolder.ivUnRemind.setVisibility(View.GONE);
    }

}
