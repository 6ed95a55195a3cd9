package com.lzy.imagepicker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzy.imagepicker.bean.FolderItem;

import java.util.List;

/**
 * Stand-in for the file picker's folder list: one row per root folder, its name and path.
 */
public class FolderAdapter extends BaseAdapter {

    private final List<FolderItem> folders;

    public FolderAdapter(List<FolderItem> folders) {
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public FolderItem getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(getItem(position).getName() + "\n" + getItem(position).getPath());
        return row;
    }
}
