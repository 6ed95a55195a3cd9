/*
 * Shows backup files newest first: setBackupFiles wraps each file in a BackupFileItem and sorts
 * the items by last-modified time, descending. Each row shows the file name without its extension
 * and the modification time formatted by TimeUtil, with row views recycled through a ViewHolder
 * tag.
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
import com.example.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 备份文件列表适配器，按修改时间倒序
 */
public class BackupListAdapter extends BaseAdapter {
    private List<BackupFileItem> items;

    public void setBackupFiles(File[] files) {
        // A null or empty array leaves the current items in place rather than clearing them.
        if (files != null && files.length > 0) {
            items = new ArrayList<>();
            for (File file : files) {
                items.add(new BackupFileItem(file));
            }
            // The sort is stable, so files with the same modification time keep their array order.
            Collections.sort(items);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the File itself, not its wrapper.
        return items == null ? null : items.get(position).getFile();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backup_list, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        File file = items.get(position).getFile();
        // lastModified gives 0 for a file that no longer exists.
        long time = file.lastModified();
        // Cuts at the last dot, so backup.2.zip shows as backup.2. Every name must contain a dot,
        // since otherwise lastIndexOf gives -1 and substring throws.
        vh.tvBackupName.setText(file.getName().substring(0, file.getName().lastIndexOf(".")));
        vh.tvBackupTime.setText(TimeUtil.formatTime(new Date(time), 0));
        return convertView;
    }


    private class BackupFileItem implements Comparable {
        private File file;

        public BackupFileItem(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        @Override
        public int compareTo(Object another) {
            if (another instanceof BackupFileItem) {
                // Descending by modification time: times 100 and 200 give 1 here, so 200 sorts
                // first. Equal times return 0.
                return Long.compare(((BackupFileItem) another).getFile().lastModified(), this.file.lastModified());
            } else if (another instanceof File) {
                // A bare File is compared the same way; any other type counts as equal.
                return Long.compare(((File) another).lastModified(), this.file.lastModified());
            }
            return 0;
        }
    }

    static class ViewHolder {
        @BindView(R.id.tvBackupName)
        TextView tvBackupName;
        @BindView(R.id.tvBackupTime)
        TextView tvBackupTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
