/*
 * Shows a room's members, optionally followed by one blank Roster that serves as an add-member
 * cell. setRosters stores the list, sets isOwner from the first member, and appends the blank
 * entry when showAddItem or isOwner holds. getJids, getView and isEnabled treat the last position
 * as that cell under the same condition. setEditable switches rows into a delete mode in which
 * each delete button reports to OnRosterDeleteListener.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.bean.Room;
import com.example.bean.Roster;
import com.example.cache.AvatarCache;
import com.example.manager.FeatureGate;
import com.example.manager.PolicyHolder;
import com.example.manager.RandomCodes;
import com.example.syim.R;

import java.util.ArrayList;
import java.util.List;

public class RoomRosterAdapter extends BaseAdapter {
    private Room room;

    private List<Roster> rosters;
    private OnRosterDeleteListener listener;

    private boolean showAddItem;
    private boolean isOwner;

    private boolean editable = false;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public RoomRosterAdapter(Room room, OnRosterDeleteListener listener, boolean showAddItem) {
        this.room = room;
        this.listener = listener;
        this.showAddItem = showAddItem;
    }

    public void setRosters(List<Roster> rosters) {
        // A null or empty list is ignored, leaving any earlier list and owner flag as they were.
        if (rosters == null || rosters.isEmpty()) return;

        try {
            // isOwner is true when the first member is the room owner. If this comparison throws,
            // for example on a null jid, the stack trace is printed and the flag keeps its earlier
            // value.
            isOwner = rosters.get(0).getJid().equals(room.getOwnerJid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (showAddItem || isOwner) {
            // The placeholder is appended to the caller's own list, so the caller sees it too.
            rosters.add(new Roster());
        }

        // 存储
        this.rosters = rosters;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public boolean removeRoster(int index) {
        // Returns false when no list is stored or the index is past the end.
        if (rosters == null || rosters.size() == 0 || index >= rosters.size())
            return false;
        Roster remove = rosters.remove(index);
        return remove != null;
    }

    public ArrayList<String> getJids() {
        ArrayList<String> jids = new ArrayList<>();
        if (rosters == null) {
            return jids;
        }
        // the trailing add item carries no jid
        int length = (showAddItem || isOwner) ? rosters.size() - 1 : rosters.size();
        for (int i = 0; i < length; i++) {
            jids.add(rosters.get(i).getJid());
        }
        return jids;
    }

    @Override
    public int getCount() {
        if (rosters == null) return 0;
        return rosters.size();
    }

    @Override
    public Object getItem(int position) {
        if (rosters == null) return null;
        return rosters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_room_info_roster, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        boolean addItem = false;
        if (!showAddItem && !isOwner) {
            addItem = false;
        } else {
            // The last position is the placeholder, matching where setRosters appended it.
            if (position == getCount() - 1)
                addItem = true;
        }

        if (addItem) {
            // In edit mode the add cell is blanked out instead of showing the add icon.
            if (!editable) {
                holder.ivAvatar.setImageResource(R.drawable.room_add_roster);
                holder.ivAvatar.setVisibility(View.VISIBLE);
            } else {
                holder.ivAvatar.setVisibility(View.GONE);
            }
            holder.tvName.setText("");
            holder.ibDeleteRooster.setVisibility(View.GONE);
        } else {
            final Roster roster = rosters.get(position);
            if (roster != null) {
                // If the cache returns null, setImageBitmap(null) leaves the avatar empty; no
                // default image is set.
                Bitmap bitmap = AvatarCache.getInstance().getAvatar(roster.getAvatarFileName(), false);
                holder.ivAvatar.setImageBitmap(bitmap);
                holder.ivAvatar.setVisibility(View.VISIBLE);

                String showName = roster.getShowName();
                // When the REGISTER_AUTO feature is allowed, the displayed name is passed through
                // RandomCodes.stripRandomSuffix first.
                if (PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.REGISTER_AUTO)) {
                    showName = RandomCodes.stripRandomSuffix(showName);
                }
                holder.tvName.setText(showName);

                // Position 0 never gets a delete button, so the first member, the one setRosters
                // compares with the owner, cannot be removed here.
                if (editable && position != 0) {
                    holder.ibDeleteRooster.setVisibility(View.VISIBLE);
                    // The listener captures this row's position and roster, and each bind replaces
                    // it, so a recycled button reports the current row.
                    holder.ibDeleteRooster.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onRosterDelete(position, roster);
                            }
                        }
                    });
                } else {
                    holder.ibDeleteRooster.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Edit mode disables every row and showAddItem enables every row. Otherwise only the
        // owner's last row, the add cell, is enabled.
        if (editable)
            return false;
        if (!showAddItem) {
            if (!isOwner) {
                return false;
            }
            if (position != getCount() - 1) {
                return false;
            }
        }
        return true;
    }

    static class ViewHolder {
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.ibDeleteRooster)
        ImageButton ibDeleteRooster;
        @BindView(R.id.tvName)
        TextView tvName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface OnRosterDeleteListener {
        void onRosterDelete(int index, Roster roster);
    }
}
