/*
 * Loads the current user's chat rooms from the room content provider and groups them into sections
 * for a pinned-header list. loadRooms filters by owner jid and port, sorts by startchat then jid,
 * and passes the cursor to fillRooms. fillRooms turns runs of equal startchat values into sections
 * and records where each section's first room falls in the flat list. The count and view methods
 * then read sections, so before any load the counts are zero. Child rows show a cached or default
 * avatar, the room's name and a do-not-disturb icon.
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

import com.example.bean.Room;
import com.example.bean.User;
import com.example.util.ImageUtils;
import com.example.cache.AvatarCache;
import com.example.syim.R;
import com.example.syim.contract.ProviderUris.RoomUri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomAdapter extends com.galrivex.phsm.PinnedHeaderListView.SectionedAdapter {

    private String ownerSelection;

    private Context context;
    private User user;

    private String[] projection = {
            "_id",
            "jid",
            "room_id",
            "alias",
            "status_mode",
            "lasttime",
            "status_message",
            "owner_jid",
            "p5222",
            "remind",
            "Subscription",
            "startchat",
            "admin"
    };

    /**
     * One single-entry map per section, keyed by the startchat value and holding that section's
     * rooms in query order.
     */
    private List<Map<String, List<Room>>> sections;
    /**
     * Maps each section name to the flat-list position of its first room, counting one header row
     * per section. Insertion order follows the query, so the key order is also the section order.
     */
    private Map<String, Integer> sectionIndex;

    public RoomAdapter(Context context, User user) {
        ownerSelection = "owner_jid = ? and p5222 = ? ";
        this.user = user;
        this.context = context;
    }

    public void loadRooms() {
        String owner[] = new String[]{user.getJid(), "" + user.getServerInfo().getP5222()};
        // Sorting by startchat first keeps each section's rows next to each other, which fillRooms
        // relies on when it compares neighbouring rows to find section changes.
        Cursor cursor = this.context.getContentResolver().query(RoomUri.CONTENT_URI, projection, ownerSelection, owner,
                "startchat ASC, jid ASC");
        fillRooms(cursor);
    }

    /**
     * Reads the cursor once, holding the open section's rooms in rooms and comparing each row's
     * startchat with the previous row's (starChat) to see where a section ends. A section is
     * stored only when the next one starts or the last row is reached. A null cursor leaves
     * earlier sections untouched, while an empty one leaves both collections empty.
     */
    private synchronized void fillRooms(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        sectionIndex = new LinkedHashMap<>();
        sections = new ArrayList<>();

        int index = 0;
        String lastStartChat = null;
        List<Room> rooms = null;
        Map<String, List<Room>> itemMap;
        while (cursor.moveToNext()) {
            String jid = cursor.getString(cursor.getColumnIndex("jid"));
            String roomId = cursor.getString(cursor.getColumnIndex("room_id"));
            String alias = cursor.getString(cursor.getColumnIndex("alias"));
            int statusMode = cursor.getInt(cursor.getColumnIndex("status_mode"));
            long lastTime = cursor.getLong(cursor.getColumnIndex("lasttime"));
            String statusMessage = cursor.getString(cursor.getColumnIndex("status_message"));
            String ownerJid = cursor.getString(cursor.getColumnIndex("owner_jid"));
            int p5222 = cursor.getInt(cursor.getColumnIndex("p5222"));
            int remind = cursor.getInt(cursor.getColumnIndex("remind"));
            String subscription = cursor.getString(cursor.getColumnIndex("Subscription"));
            String starChat = lastStartChat;
            lastStartChat = cursor.getString(cursor.getColumnIndex("startchat"));
            int admin = cursor.getInt(cursor.getColumnIndex("admin"));

            Room room = new Room();
            room.setJid(jid);
            room.setRoomId(roomId);
            room.setAlias(alias);
            room.setStatusMode(statusMode);
            room.setLastTime(lastTime);
            room.setStatusMessage(statusMessage);
            room.setOwnerJid(ownerJid);
            room.setP5222(p5222);
            room.setRemind(remind);
            room.setSubscription(subscription);
            room.setStartChat(lastStartChat);
            room.setAdmin(admin);
            // The avatar cache file name comes from the room id, the room's server URL and the
            // port, and getChildView looks the bitmap up under this name.
            String fileName = ImageUtils.buildCacheName(roomId, room.getServerUrl(), p5222);
            room.setAvatarFileName(fileName);

            // index is the 1-based count of rows read so far; comparing it with getCount shows
            // when the current row is the last.
            ++index;
            if (starChat != null && !starChat.equals(lastStartChat)) {
                // When the row that changes startchat is also the last row, both the closed
                // section and a one-room section for this row are stored here, since no later row
                // will close it. Example with startchat A, A, B: at row 3 section A gets 3 - 2 + 0
                // = 1, just after its header at 0.
                if (index == cursor.getCount()) {
                    itemMap = new HashMap<>();
                    itemMap.put(starChat, rooms);

                    //将不同section的 第一个room在i中的位置 保存下来 key为sectionName value为position
                    sectionIndex.put(starChat, index - rooms.size() + sectionIndex.size() + 1 - 1);
                    sections.add(itemMap);
                    //如果是最后一个 则作为新的section加入到sections
                    rooms = new ArrayList<>();
                    rooms.add(room);

                    itemMap = new HashMap<>();
                    itemMap.put(lastStartChat, rooms);

                    // Rooms before this one (index - 1), plus one header per earlier section, plus
                    // this section's own header give its first room's position. In the A, A, B
                    // example that is 3 - 1 + 1 + 1 = 4.
                    sectionIndex.put(lastStartChat, index - rooms.size() + sectionIndex.size() + 1);
                    sections.add(itemMap);
                } else {
                    itemMap = new HashMap<>();
                    itemMap.put(starChat, rooms);

                    // The + 1 - 1 cancels out. The closed section starts after index - 1 -
                    // rooms.size() rooms, one header per earlier section and its own header, which
                    // adds up to index - rooms.size() + sectionIndex.size().
                    sectionIndex.put(starChat, index - rooms.size() + sectionIndex.size() + 1 - 1);
                    sections.add(itemMap);
                    rooms = new ArrayList<>();

                    rooms.add(room);
                }
            } else {
                if (rooms == null)
                    rooms = new ArrayList<>();
                // On the last row the open section must be stored now, because no later change of
                // startchat will close it.
                if (index == cursor.getCount()) {
                    // No stored section means every row shared one startchat, so the whole list
                    // becomes one section whose first room sits at position 1, after its header.
                    if (sections.size() == 0) {
                        //没有section也就是第一次进来，同时最后一个
                        rooms.add(room);
                        itemMap = new HashMap<>();
                        itemMap.put(lastStartChat, rooms);

                        sectionIndex.put(room.getStartChat(), index - rooms.size() + sectionIndex.size() + 1);
                        sections.add(itemMap);
                    } else {
                        Map.Entry<String, List<Room>> currentEntry = sections.get(sections.size() - 1).entrySet().iterator().next();
                        // If the last stored section already has this key, the room is appended to
                        // it rather than opening a second section with the same name.
                        if (currentEntry.getKey().equals(lastStartChat)) {
                            currentEntry.getValue().add(room);
                        } else {
                            rooms.add(room);
                            itemMap = new HashMap<>();
                            itemMap.put(lastStartChat, rooms);

                            // Example with A, A, B, B, B: at row 5 the open B list holds 3 rooms
                            // after the add and one section is already stored, so 5 - 3 + 1 + 1 =
                            // 4. That is the position after header A, two rooms and header B.
                            sectionIndex.put(starChat, index - rooms.size() + sectionIndex.size() + 1);
                            sections.add(itemMap);
                        }
                    }
                } else {
                    rooms.add(room);
                }
            }
        }
        cursor.close();
    }


    //根据section的名称 获取其在list中的第一个位置
    public int getSectionPosition(String sectionName) {
        if (sectionIndex != null && sectionIndex.containsKey(sectionName)) {
            return sectionIndex.get(sectionName);
        }
        return -1;
    }

    /**
     * Returns section names in stored order, which is the query's startchat order. A load must
     * have run first, since sectionIndex starts out null.
     */
    public String[] getSectionNames() {
        Set<String> sectionNames = sectionIndex.keySet();
        String[] sectionNameArray = new String[sectionNames.size()];
        int i = 0;

        for (Iterator<String> itor = sectionNames.iterator(); itor.hasNext(); ++i) {
            sectionNameArray[i] = itor.next();
        }
        return sectionNameArray;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (sections == null)
            return null;
        Map.Entry<String, List<Room>> rooms = sections.get(groupPosition).entrySet().iterator().next();
        return rooms.getValue().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(sections == null){
            return 0;
        }
        Map.Entry<String, List<Room>> rooms = sections.get(groupPosition).entrySet().iterator().next();
        return rooms.getValue().size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_main_server_contacts, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A recycled row may still show the do-not-disturb icon from an earlier room, so the icon
        // is hidden before this room decides whether to show it.
        resetHolder(holder);
        Map.Entry<String, List<Room>> rooms = sections.get(groupPosition).entrySet().iterator().next();
        Room room = rooms.getValue().get(childPosition);
        Bitmap bitmap = AvatarCache.getInstance().getAvatar(room.getAvatarFileName(), true);
        if (bitmap == null) {
            holder.ivAvatar.setImageResource(R.drawable.meetingroom_def);
        } else {
            holder.ivAvatar.setImageBitmap(bitmap);
        }
        holder.tvName.setText(room.getShowName());
        // A remind value of 1 marks the room as do-not-disturb; any other value leaves the icon
        // hidden.
        if (room.getRemind() == 1) {
            //免打扰
            holder.ivUnRemind.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public View getSectionView(int groupPosition, View view, ViewGroup viewGroup) {
        TitleViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_roster_room_list_title, null);
            holder = new TitleViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (TitleViewHolder) view.getTag();
        }
        String key = sections.get(groupPosition).entrySet().iterator().next().getKey();
        holder.tvRecentlySessionItemTitle.setText(key);

        return view;
    }

    @Override
    public boolean isEnabled(int itemViewType) {
        return getPositionInSection(itemViewType) != -1;
    }

    static class TitleViewHolder {
        @BindView(R.id.tvRecentlySessionItemTitle)
        TextView tvRecentlySessionItemTitle;

        TitleViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private void resetHolder(ViewHolder holder) {
        holder.ivUnRemind.setVisibility(View.GONE);
    }

    static class ViewHolder {
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.ivUnRemind)
        ImageView ivUnRemind;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
