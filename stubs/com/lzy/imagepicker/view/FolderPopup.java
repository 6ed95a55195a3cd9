package com.lzy.imagepicker.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lzy.imagepicker.adapter.FolderAdapter;

/**
 * Stand-in for the file picker's folder chooser: a popup list over the screen, above its footer.
 */
public class FolderPopup extends PopupWindow {

    public interface OnItemClickListener extends AdapterView.OnItemClickListener {
    }

    private final ListView listView;

    public FolderPopup(Activity activity, FolderAdapter adapter) {
        super(activity);
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** Leaves this many pixels free at the bottom of the screen. */
    public void setBottomMargin(int bottomMargin) {
        View content = getContentView();
        content.setPadding(0, 0, 0, 0);
        int height = content.getResources().getDisplayMetrics().heightPixels - bottomMargin;
        setHeight(height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
