/*
 * Lists the contacts and group rooms of each sub-server account under a header that shows that
 * server's connection state. loadSessions reads the accounts, rosters and rooms and builds three
 * new collections: per-server session maps, headers and name-to-index entries. These are held as a
 * pending snapshot and become visible only when notifyDataSetChanged copies them in before
 * notifying, so the list keeps its old data until that call. Section and child views read the
 * visible collections by section index. That index lines up with the header list because a header
 * and its session map are appended in the same step.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.example.bean.Utils.RoomUtil;
import com.example.bean.Utils.RosterUtil;
import com.example.bean.Utils.UserUtil;
import com.example.cache.AvatarCache;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SubServerAdapter extends com.galrivex.phsm.PinnedHeaderListView.SectionedAdapter {

    private Context context;
    /**
     * One map per listed server, each holding a single entry from server name to that server's
     * sessions; its index matches serverHeaders.
     */
    private List<Map<String, List<Session>>> serverSessions;
    private List<ServerHeader> serverHeaders;
    private Map<String, Integer> serverPositions;
    /**
     * One rotation shared by every header that shows the connecting state.
     */
    private Animation rotateAnimation;
    private SmackBridge smackService;

    /**
     * The collections built by loadSessions are kept here until notifyDataSetChanged copies
     * them into the fields above.
     */
    private List<Map<String, List<Session>>> pendingSessions;
    private List<ServerHeader> pendingHeaders;
    private Map<String, Integer> pendingPositions;


    public SubServerAdapter(Context context, SmackBridge smackService) {
        this.context = context;
        this.smackService = smackService;
        rotateAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_round_rotate);
        // A linear interpolator keeps the rotation at a constant speed rather than easing in and
        // out.
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
    }

    /**
     * Builds fresh collections without touching the visible fields; notifyDataSetChanged must be
     * called afterwards for the list to show them. Accounts with neither rosters nor rooms are
     * left out entirely.
     */
    public void loadSessions() {
        List<User> subServerUsers = UserUtil.getSubServerUsers();
        List<Map<String, List<Session>>> sessionsCopy = new ArrayList<Map<String, List<Session>>>();
        Map<String, Integer> positionsCopy = new LinkedHashMap<String, Integer>();
        List<ServerHeader> headersCopy = new ArrayList<ServerHeader>();

        if (subServerUsers != null && !subServerUsers.isEmpty()) {
            // Counts the servers kept so far, including the current one. It rises for every
            // account and is lowered again when an account is skipped.
            int index = 0;
            for (User user : subServerUsers) {
                ++index;
                Map<String, List<Session>> mapSessions = new HashMap<String, List<Session>>();
                List<Session> listSessions = new ArrayList<Session>();

                List<Roster> rosterList = RosterUtil.getRosters(user.getJid(), user.getServerInfo().getP5222());
                if (rosterList != null && !rosterList.isEmpty()) {
                    for (Roster roster : rosterList) {
                        // createSession stamps the owning account's JID and port on every session,
                        // for contacts and rooms alike.
                        Session session = createSession(user);
                        session.setGroup(false);
                        session.setRoster(roster);
                        session.setJid(roster.getJid());
                        session.setAvatarFileName(roster.getAvatarFileName());
                        session.setRemind(roster.isRemind());
                        listSessions.add(session);
                    }
                }

                // Rooms are appended after rosters, so within a section the contacts come first.
                List<Room> roomList = RoomUtil.getRooms(user.getJid(), user.getServerInfo().getP5222());
                if (roomList != null && roomList.size() != 0) {
                    for (Room room : roomList) {
                        Session session = createSession(user);
                        session.setJid(room.getJid());
                        session.setGroup(true);
                        session.setRoom(room);
                        session.setAvatarFileName(session.getAvatarFileName());
                        session.setRemind(room.isRemind());
                        listSessions.add(session);
                    }
                }

                if ((rosterList != null && !rosterList.isEmpty())
                        || (roomList != null && !roomList.isEmpty())) {
                    String serverName = user.getServerInfo().getServerName();
                    // A later server with the same name replaces this entry, while its header and
                    // sessions are still added.
                    positionsCopy.put(serverName, index - listSessions.size() + positionsCopy.size() + 1 - 1);
                    mapSessions.put(serverName, listSessions);
                    // The header and the session map are appended together, keeping their indexes
                    // aligned for getSectionView and getChild.
                    ServerHeader serverHeader = new ServerHeader(user.getServerInfo().getServerId(), user.getServerInfo().getServerName());
                    headersCopy.add(serverHeader);
                    sessionsCopy.add(mapSessions);
                } else {
                    --index;
                }
            }
        }
        // An empty or missing account list still saves empty collections, which empty the list on
        // the next refresh.
        saveSnapshot(sessionsCopy, positionsCopy, headersCopy);
    }

    /**
     * Both snapshot methods lock the adapter, so a restore never sees the three pending fields
     * half written.
     */
    private synchronized void saveSnapshot(List<Map<String, List<Session>>> sessions, Map<String, Integer> positions, List<ServerHeader> headers) {
        pendingSessions = sessions;
        pendingPositions = positions;
        pendingHeaders = headers;
    }

    /**
     * Points the visible fields at the pending collections, which stay held as pending too, so a
     * later refresh without a new load installs the same objects again.
     */
    private synchronized void restoreSnapshot() {
        // Each field is replaced only once a snapshot has been saved.
        if (pendingSessions != null) {
            serverSessions = pendingSessions;
        }
        if (pendingPositions != null) {
            serverPositions = pendingPositions;
        }
        if (pendingHeaders != null) {
            serverHeaders = pendingHeaders;
        }
    }

    /**
     * Installing the snapshot before the base notification means the list asks for counts and
     * views against the new data.
     */
    @Override
    public void notifyDataSetChanged() {
        restoreSnapshot();
        super.notifyDataSetChanged();
    }

    private Session createSession(User user) {
        Session session = new Session();
        session.setOwnerJid(user.getJid());
        session.setPort(user.getServerInfo().getP5222());
        return session;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Null until the first refresh after a snapshot was saved.
        if (serverSessions == null) {
            return null;
        }
        // Each section map holds exactly one entry, so its first entry is that server's session
        // list.
        Map<String, List<Session>> mapSessions = serverSessions.get(groupPosition);
        Map.Entry<String, List<Session>> next = mapSessions.entrySet().iterator().next();
        List<Session> listSessions = next.getValue();
        return listSessions.get(childPosition);
    }

    @Override
    public int getSectionCount() {
        if (serverSessions == null) {
            return 0;
        } else {
            return serverSessions.size();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Map<String, List<Session>> mapSessions = serverSessions.get(groupPosition);
        Map.Entry<String, List<Session>> firstElement = mapSessions.entrySet().iterator().next();
        List<Session> listSessions = firstElement.getValue();
        return listSessions.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_main_server_contacts, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The remind icon is only ever made visible below, so it is hidden first to clear whatever
        // state a recycled row carries.
        hideRemindIcon(viewHolder);

        Map<String, List<Session>> mapSessions = serverSessions.get(groupPosition);
        Map.Entry<String, List<Session>> firstElement = mapSessions.entrySet().iterator().next();
        Session session = firstElement.getValue().get(childPosition);
        boolean needRemind = session.isRemind();
        String name;
        Bitmap bitmap;
        // Rooms and contacts fetch their avatars with the cache's group flag set to match, and
        // take their names from the room or the roster respectively.
        if (session.isGroup()) {
            bitmap = AvatarCache.getInstance().getAvatar(session.getAvatarFileName(), true);
            name = session.getRoom().getShowName();
        } else {
            bitmap = AvatarCache.getInstance().getAvatar(session.getAvatarFileName(), false);
            name = session.getRoster().getShowName();
        }
        viewHolder.ivAvatar.setImageBitmap(bitmap);
        viewHolder.tvName.setText(name);
        if (needRemind) {
            viewHolder.ivUnRemind.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public View getSectionView(int groupPosition, View convertView, ViewGroup parent) {
        TitleViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_recently_session_title, null);
            viewHolder = new TitleViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TitleViewHolder) convertView.getTag();
        }

        ServerHeader serverHeader = serverHeaders.get(groupPosition);
        viewHolder.tvServerName.setText(serverHeader.serverName);

        // status codes: 2 = connected, 0 = disconnected, anything else = connecting
        int statusCode;
        // With no bridge the status is 1, which falls into the connecting case.
        if (smackService == null) {
            statusCode = 1;
        } else {
            statusCode = smackService.getStatusCode(serverHeader.serverId);
        }
        // The status icon's tag remembers the section this holder last drew and the status text's
        // tag remembers its status code; -1 means nothing has been drawn yet.
        int oldGroupPosition = viewHolder.ivServerStatus.getTag() == null ? -1 : Integer.valueOf(viewHolder.ivServerStatus.getTag().toString());
        int oldStatusCode = viewHolder.tvServerStatus.getTag() == null ? -1 : Integer.valueOf(viewHolder.tvServerStatus.getTag().toString());
        // Redraws only when either value changed, so an unchanged connecting header keeps its
        // running rotation instead of restarting it. For example, a header reused from section 0
        // for section 1 with the same status still redraws because the section differs.
        if (oldGroupPosition != groupPosition || oldStatusCode != statusCode) {
            if (statusCode == 2) {
                viewHolder.ivServerStatus.setImageResource(R.drawable.icon_server_status_connected);
                // The animation must be stopped here because the same icon may have been spinning
                // from an earlier connecting state.
                viewHolder.ivServerStatus.clearAnimation();
                viewHolder.tvServerStatus.setText(parent.getContext().getString(R.string.connected));
                viewHolder.tvServerStatus.setTextColor(parent.getContext().getResources().getColor(R.color.server_connected));
                viewHolder.tvServerName.setTextColor(parent.getContext().getResources().getColor(R.color.server_connected));
            } else if (statusCode == 0) {
                viewHolder.ivServerStatus.setImageResource(R.drawable.icon_server_status_disconnection);
                viewHolder.ivServerStatus.clearAnimation();
                viewHolder.tvServerStatus.setText(parent.getContext().getString(R.string.disconnected));
                viewHolder.tvServerStatus.setTextColor(parent.getContext().getResources().getColor(R.color.server_disconnected));
                viewHolder.tvServerName.setTextColor(parent.getContext().getResources().getColor(R.color.server_disconnected));
            } else {
                viewHolder.ivServerStatus.setImageResource(R.drawable.icon_connecting);
                viewHolder.ivServerStatus.startAnimation(rotateAnimation);
                viewHolder.tvServerStatus.setText(parent.getContext().getString(R.string.connecting));
                viewHolder.tvServerStatus.setTextColor(parent.getContext().getResources().getColor(R.color.server_connecting));
                viewHolder.tvServerName.setTextColor(parent.getContext().getResources().getColor(R.color.server_connecting));
            }
            viewHolder.ivServerStatus.setTag(groupPosition);
            viewHolder.tvServerStatus.setTag(statusCode);
        }

        // Only the first section hides its divider bar.
        if (groupPosition == 0) {
            viewHolder.vDivideBar.setVisibility(View.GONE);
        } else {
            viewHolder.vDivideBar.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int groupPosition) {
        // A position is enabled only when getPositionInSection from the base adapter does not
        // return -1 for it.
        return getPositionInSection(groupPosition) != -1;
    }

    private void hideRemindIcon(ViewHolder viewHolder) {
        viewHolder.ivUnRemind.setVisibility(View.GONE);
    }

    /**
     * Holder for a contact row, its fields bound by ButterKnife when it is created.
     */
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

    static class TitleViewHolder {
        @BindView(R.id.tvServerName)
        TextView tvServerName;
        @BindView(R.id.ivServerStatus)
        ImageView ivServerStatus;
        @BindView(R.id.vDivideBar)
        View vDivideBar;
        @BindView(R.id.tvServerStatus)
        TextView tvServerStatus;

        TitleViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Keeps the id used to query the connection status and the name shown in the header.
     */
    private class ServerHeader {
        String serverId;
        String serverName;

        public ServerHeader(String serverId, String serverName) {
            this.serverId = serverId;
            this.serverName = serverName;
        }
    }

}
