package com.lzy.imagepicker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.file.FileTypes;
import com.lzy.imagepicker.file.FileUtils;
import com.lzy.imagepicker.filter.ExtensionFileFilter;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the picker's file list: one row per file or folder (icon or picture, name, size or
 * number of entries, selection mark). Row taps go to the OnItemClickListener.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private List<File> files;
    private final ExtensionFileFilter filter;
    private final boolean sizeGreater;
    private final long sizeLimit;
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private ImageLoader imageLoader = ImagePicker.getInstance().getImageLoader();

    /** The click listener is the screen's; rows report through setOnItemClickListener. */
    public ImageGridAdapter(Activity activity, List<File> files, View.OnClickListener screen, ExtensionFileFilter filter,
                            boolean sizeGreater, long sizeLimit) {
        this.activity = activity;
        this.files = files;
        this.filter = filter;
        this.sizeGreater = sizeGreater;
        this.sizeLimit = sizeLimit;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setData(List<File> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public void addSelected(String path) {
        selectedPaths.add(path);
        notifyDataSetChanged();
    }

    public void removeSelected(String path) {
        selectedPaths.remove(path);
        notifyDataSetChanged();
    }

    public void clearSelected() {
        selectedPaths.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        File file = files.get(position);
        holder.name.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
        holder.checkBox.setVisibility(file.isDirectory() ? View.GONE : View.VISIBLE);
        holder.checkBox.setChecked(selectedPaths.contains(file.getAbsolutePath()));
        int type = FileTypes.getFileType(file);
        if (file.isDirectory()) {
            holder.info.setText(String.valueOf(FileUtils.listFilesBySize(file.getAbsolutePath(), filter, sizeGreater, sizeLimit).size()));
            holder.icon.setImageDrawable(null);
        } else {
            holder.info.setText(FileUtils.formatSize(file.length()));
            if (type == 1 && imageLoader != null) {
                imageLoader.display(activity, file.getAbsolutePath(), holder.icon, holder.size, holder.size);
            } else {
                holder.icon.setImageResource(FileTypes.getFileTypeIcon(type));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final int size;
        final ImageView icon;
        final TextView name;
        final TextView info;
        final CheckBox checkBox;

        Holder(Activity activity) {
            super(new LinearLayout(activity));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
            size = padding * 6;
            row.setPadding(padding, padding, padding, padding);
            icon = new ImageView(activity);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            name = new TextView(activity);
            info = new TextView(activity);
            texts.addView(name);
            texts.addView(info);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            checkBox = new CheckBox(activity);
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            row.addView(checkBox);
        }
    }
}
