/*
 * Shows a plain list of contacts, each row with the cached avatar and the display name. setRosters
 * swaps the list reference without notifying the view. Rows are recycled through a tagged
 * ViewHolder, and a reused row has its reminder icon hidden before the new contact is drawn.
 */
package com.example.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.bean.Roster;
import com.example.cache.AvatarCache;
import com.example.syim.R;

import java.util.List;

public class SelectionAtRosterAdapter extends BaseAdapter {
    private List<Roster> rosters;

    public void setRosters(List<Roster> rosters) {
        this.rosters = rosters;
    }

    @Override
    public int getCount() {
        return rosters == null ? 0 : rosters.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null instead of failing while no list is set; an out-of-range index still
        // throws.
        return rosters == null ? null : rosters.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectionAtRosterAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_server_contacts, null);
            holder = new SelectionAtRosterAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SelectionAtRosterAdapter.ViewHolder) convertView.getTag();
            // Only recycled rows are reset; a newly inflated row keeps whatever visibility its
            // layout gives the reminder icon.
            resetViewHolder(holder);
        }
        Roster roster = rosters.get(position);
        // No default image is used here: whatever getAvatar returns, including null, goes straight
        // into the view.
        holder.ivAvatar.setImageBitmap(AvatarCache.getInstance().getAvatar(roster.getAvatarFileName(), false));
        holder.tvName.setText(roster.getShowName());
        return convertView;
    }

    private void resetViewHolder(SelectionAtRosterAdapter.ViewHolder holder) {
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
