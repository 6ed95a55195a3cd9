/*
 * Feeds a pinned-header list of the user's contacts, grouped by their startchat value, with a
 * checkbox on each contact for multi-selection. loadRosters queries the roster provider for the
 * current user and port. buildSections then walks the sorted cursor into sections, each a
 * one-entry map from startchat key to its contacts, and records where each header sits in the flat
 * list. The SectionedAdapter callbacks read those sections to draw headers and rows. Selection
 * lives in selectedRosters; in mode 2, jids given to setSelectedJids show checked and locked. Of
 * the readers, only getSectionCount and getSectionPosition cope with sections not yet built.
 */
package com.example.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.bean.Roster;
import com.example.bean.User;
import com.example.cache.AvatarCache;
import com.example.syim.R;
import com.example.syim.contract.ProviderUris;
import com.example.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RosterSelectionAdapter extends com.galrivex.phsm.PinnedHeaderListView.SectionedAdapter {
    private Context context;
    private User user;
    /**
     * One entry per section, in display order. Each map holds exactly one key, the startchat
     * value, mapped to that section's contacts, and readers fetch it with
     * entrySet().iterator().next().
     */
    private List<Map<String, List<Roster>>> sections;
    /**
     * Flat list index of each section's header, counting one row per header and one per contact.
     * The LinkedHashMap keeps insertion order, which follows section order.
     */
    private Map<String, Integer> sectionPositions;
    /**
     * Projection for the roster query. buildSections reads these columns by name, and
     * getColumnIndexOrThrow fails if one is missing from the result.
     */
    private final String[] columns = {"_id", "jid", "nick_name", "alias", "status_mode", "status_message", "roster_group", "owner_jid", "Subscription", "startchat", "jid_and_port", "p5222", "remind"};
    /**
     * -1 when built with the two-argument constructor; 2 turns on locked preselected jids in
     * setSelectedJids and getChildView.
     */
    private int mode;
    /**
     * Keyed by getJidAndPort(), so toggling the same contact twice removes it again.
     */
    private Map<String, Roster> selectedRosters; // 选中的联系人
    /**
     * Stays null unless it is set while mode is 2.
     */
    private List<String> selectedJids; // 已经选中的联系人

    public RosterSelectionAdapter(Context context, int mode, User user) {
        this.user = user;
        this.context = context;
        this.mode = mode;
        this.selectedRosters = new HashMap<>();
    }

    public RosterSelectionAdapter(Context context, User user) {
        this.user = user;
        this.context = context;
        this.mode = -1;
        this.selectedRosters = new HashMap<>();
    }

    public void setSelectedJids(List<String> selectedJids) {
        // Calls in any other mode are ignored, so selectedJids stays null and no row is locked.
        if (mode == 2) {
            this.selectedJids = selectedJids;
        }
    }

    /**
     * Rebuilds the sections on the calling thread from rows owned by the user's jid on the user's
     * server port. The list view is not notified here.
     */
    public void loadRosters() {
        Uri uri = ProviderUris.RosterUri.CONTENT_URI;
        String whereClause = "owner_jid = ? and p5222 = ?";
        // The port is passed as decimal text because selection arguments are strings.
        String[] whereArgs = {user.getJid(), user.getServerInfo().getP5222() + ""};
        // Sorting by startchat keeps each group's rows contiguous, and buildSections relies on
        // that to close a section when the value changes. _id fixes the order inside a group.
        String orderBy = "startchat ASC, _id ASC";
        Cursor cursor = context.getContentResolver().query(uri, columns, whereClause, whereArgs, orderBy);
        buildSections(cursor);
    }

    /**
     * Groups consecutive rows with equal startchat into sections. A section is stored only when
     * the next value differs or the last row is reached, so rows pile up in rosters until then. A
     * header's position is the number of rows before it plus the number of headers before it.
     * Example with A, A, B: at the third row total is 3, so A closes at 3 - 2 + 0 - 1 = 0 and B
     * opens at 3 - 1 + 1 = 3. That gives header A, two rows, header B, one row.
     */
    synchronized private void buildSections(Cursor cursor) {
        // A null cursor leaves any earlier sections in place; an empty one ends with no sections.
        if (cursor == null) {
            return;
        }
        // Fresh containers on each call, so a reload replaces the old sections instead of
        // appending to them.
        sectionPositions = new LinkedHashMap<>();
        sections = new ArrayList<>();
        int total = 0;
        String lastSection = null;
        List<Roster> rosters = null;
        while (cursor.moveToNext()) {
            String jid = cursor.getString(cursor.getColumnIndexOrThrow("jid"));
            String nickName = cursor.getString(cursor.getColumnIndexOrThrow("nick_name"));
            String alias = cursor.getString(cursor.getColumnIndexOrThrow("alias"));
            String statusMode = cursor.getString(cursor.getColumnIndexOrThrow("status_mode"));
            String statusMessage = cursor.getString(cursor.getColumnIndexOrThrow("status_message"));
            String group = cursor.getString(cursor.getColumnIndexOrThrow("roster_group"));
            String ownerJid = cursor.getString(cursor.getColumnIndexOrThrow("owner_jid"));
            String subscription = cursor.getString(cursor.getColumnIndexOrThrow("Subscription"));
            String startChat = cursor.getString(cursor.getColumnIndexOrThrow("startchat"));
            String jidAndPort = cursor.getString(cursor.getColumnIndexOrThrow("jid_and_port"));
            int port = cursor.getInt(cursor.getColumnIndexOrThrow("p5222"));
            int remind = cursor.getInt(cursor.getColumnIndexOrThrow("remind"));
            Roster roster = new Roster();
            roster.setJid(jid);
            roster.setNickName(nickName);
            roster.setAlias(alias);
            roster.setStatusMode(statusMode);
            roster.setStatusMessage(statusMessage);
            roster.setGroup(group);
            roster.setSubscription(subscription);
            roster.setPort(port);
            roster.setRemind(remind);
            // The avatar file name is built from jid and port and later serves as the AvatarCache
            // key for this contact.
            roster.setAvatarFileName(ImageUtils.buildCacheName(jid, port));
            // total is the 1-based count of rows read so far. Comparing it with getCount() detects
            // the last row.
            total = total + 1;
            // section 有变化
            if (lastSection != null && lastSection.equals(startChat) == false) {
                // On the last row, both the finished section and a one-contact section for the new
                // value must be stored here, because the loop ends next.
                if (total == cursor.getCount()) {
                    // 最后一个 roster
                    Map<String, List<Roster>> lastRosterSection = new HashMap<>();
                    lastRosterSection.put(lastSection, rosters);
                    // The -1 leaves out the current row, which belongs to the next section.
                    sectionPositions.put(lastSection, total - rosters.size() + sectionPositions.size() - 1);
                    sections.add(lastRosterSection);
                    new ArrayList<>().add(roster);

                    // 最后一个roster
                    List<Roster> lastRoster = new ArrayList<>();
                    lastRoster.add(roster);
                    Map<String, List<Roster>> lastNoneSection = new HashMap<>();
                    lastNoneSection.put(startChat, lastRoster);
                    // lastRoster has one entry, so this is total - 1 rows plus one header per
                    // section already stored.
                    sectionPositions.put(startChat, total - lastRoster.size() + sectionPositions.size());
                    sections.add(lastNoneSection);
                    rosters = new ArrayList<>();
                    rosters.add(roster);
                } else {
                    Map<String, List<Roster>> rosterSection = new HashMap<>();
                    rosterSection.put(lastSection, rosters);
                    // Same rule as the last-row case: the current row starts the new rosters list
                    // and is not counted in the closed section.
                    sectionPositions.put(lastSection, total - rosters.size() + sectionPositions.size() - 1);
                    sections.add(rosterSection);
                    rosters = new ArrayList<>();
                    rosters.add(roster);
                }
            } else {
                // Null only until the first row has been read.
                if (rosters == null) {
                    rosters = new ArrayList<>();
                }
                // 最后一个 roster
                if (total == cursor.getCount()) {
                    // Every row shared one value, so the single section's header lands at 0.
                    if (sections.size() == 0) {
                        rosters.add(roster);
                        Map<String, List<Roster>> map = new HashMap<>();
                        map.put(startChat, rosters);
                        sectionPositions.put(startChat, total - rosters.size() + sectionPositions.size());
                        sections.add(map);
                    } else {
                        // If the last stored section already carries this key, the row joins that
                        // list and no new section is stored.
                        Map<String, List<Roster>> lastSection2 = sections.get(sections.size() - 1);
                        String key = lastSection2.entrySet().iterator().next().getKey();
                        if (key.equals(startChat)) {
                            lastSection2.entrySet().iterator().next().getValue().add(roster);
                        } else {
                            rosters.add(roster);
                            Map<String, List<Roster>> map = new HashMap<>();
                            map.put(startChat, rosters);
                            // For A, B, B the third row gives 3 - 2 + 1 = 2: header A, one row,
                            // then header B at index 2.
                            sectionPositions.put(lastSection, total - rosters.size() + sectionPositions.size());
                            sections.add(map);
                        }
                    }
                } else {
                    rosters.add(roster);
                }
            }
            lastSection = startChat;
        }
        cursor.close();
    }

    /**
     * Returns the flat list index of the named section's header, or -1 when the name is unknown or
     * no sections were ever built.
     */
    public int getSectionPosition(String char4SectionName) {
        if (sectionPositions != null && sectionPositions.containsKey(char4SectionName)) {
            return sectionPositions.get(char4SectionName);
        }
        return -1;
    }

    /**
     * Names come out in section order because sectionPositions is a LinkedHashMap. A cursor must
     * have been processed first, since the map is null before that.
     */
    public String[] getSectionNames() {
        Set<String> keys = sectionPositions.keySet();
        String[] sectionNames = new String[keys.size()];
        int i = 0;
        for (String key : keys) {
            sectionNames[i++] = key;
        }
        return sectionNames;
    }

    @Override
    public Object getChild(int section, int position) {
        // position counts within the section, not in the flat list.
        Map<String, List<Roster>> map = sections.get(section);
        List<Roster> rosters = map.entrySet().iterator().next().getValue();
        return rosters.get(position);
    }

    @Override
    public int getSectionCount() {
        if (sections == null) {
            return 0;
        }
        return sections.size();
    }

    @Override
    public int getChildrenCount(int section) {
        Map<String, List<Roster>> map = sections.get(section);
        List<Roster> rosters = map.entrySet().iterator().next().getValue();
        return rosters.size();
    }

    /**
     * Adds the contact if absent and removes it if present; rows are not redrawn here.
     */
    public void toggleSelection(Roster roster) {
        if (selectedRosters.containsKey(roster.getJidAndPort())) {
            selectedRosters.remove(roster.getJidAndPort());
        } else {
            selectedRosters.put(roster.getJidAndPort(), roster);
        }
    }

    public int getSelectedCount() {
        return selectedRosters.size();
    }

    /**
     * Adds every loaded contact, including rows locked in mode 2. Contacts with equal
     * getJidAndPort() values collapse into one entry.
     */
    public void selectAll() {
        for (int i = 0; i < sections.size(); i++) {
            Map<String, List<Roster>> map = sections.get(i);
            List<Roster> rosters = map.entrySet().iterator().next().getValue();
            for (int j = 0; j < rosters.size(); j++) {
                Roster roster = rosters.get(j);
                selectedRosters.put(roster.getJidAndPort(), roster);
            }
        }
    }

    public void clearSelection() {
        selectedRosters.clear();
    }

    /**
     * Returns the adapter's own map, not a copy, so a caller's changes alter the selection.
     */
    public Map<String, Roster> getSelectedRosters() {
        return selectedRosters;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_mass_selection_contacts, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still carries the previous contact's checkbox state, so it is cleared
        // before this contact's state is applied.
        resetCheckBox(holder);
        Map<String, List<Roster>> map = sections.get(section);
        List<Roster> rosters = map.entrySet().iterator().next().getValue();
        Roster roster = rosters.get(position);
        // The avatar comes from the cache by file name; a cache miss falls back to the default
        // drawable.
        Bitmap bitmap = AvatarCache.getInstance().getAvatar(roster.getAvatarFileName(), false);
        if (bitmap != null) {
            holder.ivAvatar.setImageBitmap(bitmap);
        } else {
            holder.ivAvatar.setImageResource(R.drawable.avatar_def);
        }
        holder.tvName.setText(roster.getShowName());
        // In mode 2, preselected jids show checked and disabled whether or not they are in
        // selectedRosters.
        if (mode == 2) {
            // 不可修改
            if (selectedJids != null && selectedJids.contains(roster.getJid())) {
                holder.cbSelection.setChecked(true);
                holder.cbSelection.setEnabled(false);
            }
        }
        // This only ever checks the box; unchecking was already done by resetCheckBox.
        if (selectedRosters.containsKey(roster.getJidAndPort())) {
            holder.cbSelection.setChecked(true);
        }
        return convertView;
    }

    /**
     * The checkbox is neither focusable nor clickable, so touches reach the list row instead, and
     * the checked state follows the adapter's selection data.
     */
    private void resetCheckBox(ViewHolder holder) {
        holder.cbSelection.setChecked(false);
        holder.cbSelection.setFocusable(false);
        holder.cbSelection.setClickable(false);
        holder.cbSelection.setEnabled(true);
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        TitleViewHolder holder;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_roster_room_list_title, null);
            holder = new TitleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }
        // The divider bar is hidden above the first header only.
        if (section == 0) {
            holder.llDivideBar.setVisibility(View.GONE);
        } else {
            holder.llDivideBar.setVisibility(View.VISIBLE);
        }
        Map<String, List<Roster>> map = sections.get(section);
        // The header shows the startchat value that serves as the section key.
        String startChatTime = map.entrySet().iterator().next().getKey();
        holder.tvRecentlySessionItemTitle.setText(startChatTime);
        holder.tvRecentlySessionItemTitle.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.input_text_hint));
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row is disabled exactly when getPositionInSection returns -1 for it.
        int section = getPositionInSection(position);
        return section != -1;
    }

    @Override
    public long getChildId(int section, int position) {
        return 0;
    }

    /**
     * ButterKnife.bind fills these fields in the constructor, so they must not be private.
     */
    static class ViewHolder {
        @BindView(R.id.cbSelection)
        CheckBox cbSelection;
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvName)
        TextView tvName;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class TitleViewHolder {
        @BindView(R.id.llDivideBar)
        LinearLayout llDivideBar;
        @BindView(R.id.tvRecentlySessionItemTitle)
        TextView tvRecentlySessionItemTitle;

        TitleViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
