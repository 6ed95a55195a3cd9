/*
 * Builds a sectioned list of forward targets for one user and serves it to PinnedHeaderListView
 * through the SectionedAdapter callbacks. loadSessions fetches the user's rooms and rosters by jid
 * and getP5222 value, wraps each in a Session, puts all rooms in a leading group section and
 * splits rosters into one section per run of equal getStartChat values. It then publishes the
 * sections together with sectionIndex, which maps each section key to the flat position of its
 * header row. getSectionCount, getChild and getSectionPosition check for the not-yet-loaded state,
 * while getChildrenCount, getSectionKeys and the two view methods assume loadSessions has already
 * run.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.bean.Room;
import com.example.bean.Roster;
import com.example.bean.Session;
import com.example.bean.User;
import com.example.bean.Utils.RoomUtil;
import com.example.bean.Utils.RosterUtil;
import com.example.cache.AvatarCache;
import com.example.syim.R;
import com.galrivex.phsm.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ForwardSessionAdapter extends PinnedHeaderListView.SectionedAdapter {

    /**
     * Owner of the lists; a null user makes loadSessions return without changes, and its jid and
     * server info are copied into each Session.
     */
    private User user;
    /**
     * Key and header text of the room section; it is also the value lastStartCharacter holds
     * before the first roster.
     */
    private final String groupSectionKey = "群";
    /**
     * One single-entry map per section in display order, the key being the header text and the
     * value the section's sessions; the callbacks always read the first entry.
     */
    private List<Map<String, List<Session>>> sections;
    /**
     * Section key to the flat list position of its header, counting one row per header and one per
     * child; a LinkedHashMap, so getSectionKeys returns keys in section order.
     */
    private Map<String, Integer> sectionIndex;

    public ForwardSessionAdapter(User user) {
        this.user = user;
    }

    public void loadSessions() {
        if (user == null) {
            return;
        }
        List<Map<String, List<Session>>> sections = new ArrayList<>();
        Map<String, Integer> sectionIndex = new LinkedHashMap<>();

        Map<String, List<Session>> firstSectionKey = new HashMap<>();
        List<Session> firstSessions = new ArrayList<>();

        List<Room> rooms = RoomUtil.getRooms(user.getJid(), user.getServerInfo().getP5222());
        int sectionSize = 0;
        if (rooms != null && rooms.size() != 0) {
            for (Room room : rooms) {
                sectionSize++;
                Session session = createSession(user);
                session.setJid(room.getJid());
                session.setGroup(true);
                session.setRoom(room);
                String roomAvatarFileName = session.getAvatarFileName();
                session.setAvatarFileName(roomAvatarFileName);
                session.setRemind(room.isRemind());
                firstSessions.add(session);
            }
        }
        // The group section is added only when at least one room exists, and it then sits at flat
        // position 0 because it is the first header.
        if (sectionSize > 0) {
            firstSectionKey.put(groupSectionKey, firstSessions);
            sections.add(firstSectionKey);
            sectionIndex.put(groupSectionKey, 0);
            firstSessions = new ArrayList<>();
        }

        int index = 0;
        // The first roster is never compared with this value, since the i == 0 branches add it
        // directly.
        String lastStartCharacter = groupSectionKey;
        List<Roster> rosters = RosterUtil.getRosters(user.getJid(), user.getServerInfo().getP5222());
        // Sections form from consecutive runs, so one value appearing in two separate runs becomes
        // two sections, and the later run's position replaces the earlier one in sectionIndex.
        for (int i = 0; i < rosters.size(); i++) {
            Roster roster = rosters.get(i);
            Session session = createSession(user);
            session.setGroup(false);
            session.setRoster(roster);
            session.setJid(roster.getJid());
            session.setAvatarFileName(roster.getAvatarFileName());
            session.setRemind(roster.isRemind());
            // The last roster has to close its section, and also the pending one if the value
            // changes, because no later pass would flush firstSessions.
            if (i == rosters.size() - 1) {
                //处理倒数第一个元素的情况
                if (i == 0) {
                    //只有一条数据
                    firstSessions.add(session);
                    Map<String, List<Session>> lastSectionKey = new HashMap<>();
                    lastSectionKey.put(roster.getStartChat(), firstSessions);
                    sections.add(lastSectionKey);
                    // Header position is rooms plus earlier headers: with 2 rooms, sections.size()
                    // is 2 here, giving 2 + 0 + 2 - 1 = 3 after group header 0 and rooms at 1 and
                    // 2.
                    sectionIndex.put(roster.getStartChat(), sectionSize + index + sections.size() - 1);
                }else {
                    if (lastStartCharacter.equals(roster.getStartChat())) {
                        //本条数据的首字母和上一条相同
                        firstSessions.add(session);
                        Map<String, List<Session>> lastSectionKey = new HashMap<>();
                        lastSectionKey.put(lastStartCharacter, firstSessions);
                        sections.add(lastSectionKey);
                        // The current roster is already in firstSessions, hence index + 1 - size
                        // rosters come before the run: with 2 rooms and rosters A, A this gives 2
                        // + 1 + 1 - 2 + 2 - 1 = 3.
                        sectionIndex.put(lastStartCharacter, sectionSize + index + 1 - firstSessions.size() + sections.size() - 1);
                    }else {
                        //和上一条首字母不相同，添加上一条数据
                        Map<String, List<Session>> middleSectionKey = new HashMap<>();
                        middleSectionKey.put(lastStartCharacter, firstSessions);
                        sections.add(middleSectionKey);
                        // Position of the run being closed is the rows before it plus the headers
                        // before it. With 2 rooms and rosters A, A, B, closing A at i = 2 gives 2
                        // + 2 - 2 + 2 - 1 = 3, and B's header then lands at 2 + 2 + 3 - 1 = 6.
                        sectionIndex.put(lastStartCharacter, sectionSize + index - firstSessions.size() + sections.size() - 1);
                        firstSessions = new ArrayList<>();
                        //添加当前的数据
                        firstSessions.add(session);
                        Map<String, List<Session>> lastSectionKey = new HashMap<>();
                        lastSectionKey.put(roster.getStartChat(), firstSessions);
                        sections.add(lastSectionKey);
                        sectionIndex.put(roster.getStartChat(), sectionSize + index + sections.size() - 1);
                    }
                }
                index++;
                continue;
            }
            if (i == 0) {
                firstSessions.add(session);
            } else {
                if (lastStartCharacter.equals(roster.getStartChat())) {
                    //本条数据的首字母和上一条相同
                    firstSessions.add(session);
                } else {
                    //和上一条首字母不相同，添加上一条数据
                    Map<String, List<Session>> middleSectionKey = new HashMap<>();
                    middleSectionKey.put(lastStartCharacter, firstSessions);
                    sections.add(middleSectionKey);
                    sectionIndex.put(lastStartCharacter, sectionSize + index - firstSessions.size() + sections.size() - 1);
                    firstSessions = new ArrayList<>();
                    //添加当前的数据
                    firstSessions.add(session);
                }
            }
            lastStartCharacter = roster.getStartChat();
            index++;
        }
        // Both structures are swapped in together at the end; until then the callbacks keep
        // reading the previous ones.
        setSectionsAndIndex(sections, sectionIndex);
    }

    private synchronized void setSectionsAndIndex(List<Map<String, List<Session>>> sections, Map<String, Integer> sectionIndex) {
        this.sections = sections;
        this.sectionIndex = sectionIndex;
    }

    /**
     * Each Session starts with the owner's jid and the getP5222 value as its port; callers then
     * fill in the target.
     */
    private Session createSession(User user) {
        Session session = new Session();
        session.setOwnerJid(user.getJid());
        session.setPort(user.getServerInfo().getP5222());
        return session;
    }



    /**
     * Returns -1 before loading or for an unknown key; otherwise the flat header position, for
     * example 3 for the first roster section after two rooms.
     */
    public int getSectionPosition(String sectionKey) {
        if (sectionIndex == null || !sectionIndex.containsKey(sectionKey)) {
            return -1;
        }
        return sectionIndex.get(sectionKey);
    }

    /**
     * Follows sectionIndex's insertion order, which puts the group key first when rooms exist and
     * then each roster key in the order its section closed.
     */
    public String[] getSectionKeys() {
        Set<String> keys = sectionIndex.keySet();
        String[] keyArray = new String[keys.size()];
        int i = 0;
        for (String key : keys) {
            keyArray[i] = key;
            i++;
        }
        return keyArray;
    }
    @Override
    public Object getChild(int section, int position) {
        if (sections == null) {
            return null;
        }

        // Each section map has exactly one entry, so the first entry's value is the section's
        // session list.
        Map<String, List<Session>> lastSectionKey = sections.get(section);
        List<Session> sessions = lastSectionKey.entrySet().iterator().next().getValue();
        return sessions.get(position);
    }

    @Override
    public int getSectionCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public int getChildrenCount(int section) {
        Map<String, List<Session>> lastSectionKey = sections.get(section);
        List<Session> sessions = lastSectionKey.entrySet().iterator().next().getValue();
        return sessions.size();
    }

    @Override
    public long getChildId(int section, int position) {
        return 0;
    }

    @Override
    public View getChildView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_main_server_contacts, null); // 加载Item的布局
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder); // 用ViewHolder来做标记
        } else {
            viewHolder = (ViewHolder) convertView.getTag();  //复用以前的ViewHolder对象
        }
        // Reset first because a reused row may still show the icon from the session it displayed
        // before; it becomes visible again below only for reminding sessions.
        hideRemindIcon(viewHolder);

        Map<String, List<Session>> lastSectionKey = sections.get(section);
        List<Session> sessions = lastSectionKey.entrySet().iterator().next().getValue();
        Session session = sessions.get(position);
        boolean isRemind = session.isRemind();

        String showName;
        Bitmap avatarBitmap;
        // Group sessions take the name from their Room and ask AvatarCache with true; contact
        // sessions use their Roster and false.
        if (session.isGroup()) {
            avatarBitmap = AvatarCache.getInstance().getAvatar(session.getAvatarFileName(), true);
            showName = session.getRoom().getShowName();
        } else {
            avatarBitmap = AvatarCache.getInstance().getAvatar(session.getAvatarFileName(), false);
            showName = session.getRoster().getShowName();
        }
        viewHolder.ivAvatar.setImageBitmap(avatarBitmap);
        viewHolder.tvName.setText(showName);

        if (isRemind) {
            viewHolder.ivUnRemind.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {

        TitleViewHolder viewHolder;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_title_server_name, null); // 加载Item的布局
            viewHolder = new TitleViewHolder(convertView);
            convertView.setTag(viewHolder); // 用ViewHolder来做标记
        } else {
            viewHolder = (TitleViewHolder) convertView.getTag();  //复用以前的ViewHolder对象
        }
        Map<String, List<Session>> lastSectionKey = sections.get(section);
        // The header text is the section key: the group key for the room section, otherwise the
        // rosters' shared getStartChat value.
        String startChat = lastSectionKey.entrySet().iterator().next().getKey();
        viewHolder.tvServerName.setText(startChat);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions for which getPositionInSection returns -1 are disabled; every other position
        // is enabled.
        int section = getPositionInSection(position);
        if (section == -1)
            return false;
        else
            return true;
    }

    static class ViewHolder {
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.ivUnRemind)
        ImageView ivUnRemind;


        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    static class TitleViewHolder {

        @BindView(R.id.tvServerName)
        TextView tvServerName;

        TitleViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    private void hideRemindIcon(ViewHolder viewHolder) {
        viewHolder.ivUnRemind.setVisibility(View.GONE);
    }
}
