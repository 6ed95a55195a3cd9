/*
 * Lists search result names, each with a status button. The button reads as added, greyed and
 * disabled, when the name is in the selected list, and as add otherwise. Clicking an enabled
 * button reads the row position from the button's tag and passes the position and name to the
 * OnAddListener. markAsAdded puts the name at a position into the selected list and redraws, which
 * switches its button to the added state.
 */
package com.example.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.syim.R;

import java.util.ArrayList;
import java.util.List;

public class SearchRostersAdapter extends BaseAdapter implements View.OnClickListener {
    private List<String> items;
    /**
     * The same list object the caller passed in. markAsAdded may add to it, and a null list is
     * replaced by a new one on the first mark.
     */
    private List<String> selectedItems;
    private OnAddListener listener;

    public interface OnAddListener {
        void onItemAdd(int position, String item);
    }

    public SearchRostersAdapter(List<String> selectedItems, List<String> items, OnAddListener listener) {
        this.items = items;
        this.selectedItems = selectedItems;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A name that is already present is not added again, so repeated marks leave one copy. The
     * list is redrawn either way.
     */
    public synchronized void markAsAdded(int position) {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        String item = items.get(position);
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchRostersAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_roster_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchRostersAdapter.ViewHolder) convertView.getTag();
        }
        String name = items.get(position);
        holder.tvUserName.setText(name);
        // Matching is by name text, so results with equal text show the same state.
        if (selectedItems != null && selectedItems.contains(name)) {
            holder.tvStatus.setText(parent.getContext().getString(R.string.added));
            holder.tvStatus.setTextColor(parent.getContext().getResources().getColor(R.color.text_hint));
            holder.tvStatus.setEnabled(false);
        } else {
            holder.tvStatus.setText(parent.getContext().getString(R.string.add));
            holder.tvStatus.setTextColor(parent.getContext().getResources().getColor(R.color.white));
            holder.tvStatus.setEnabled(true);
            // Only enabled buttons get the listener and a fresh position tag. Disabled buttons
            // deliver no clicks, so an old tag on them is never read.
            holder.tvStatus.setOnClickListener(this);
            holder.tvStatus.setTag(position);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Any failure, such as a missing or non-Integer tag, is printed and the click is dropped.
        try {
            int position = (int) view.getTag();
            if (listener != null) {
                listener.onItemAdd(position, items.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class ViewHolder {
        @BindView(R.id.tvUserName)
        TextView tvUserName;
        @BindView(R.id.tvStatus)
        TextView tvStatus;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
