/*
 * Backs a plain list with one row per User, showing the server name from each user's server info;
 * rows are reused through convertView with a ViewHolder cached in the view's tag.
 */
package com.example.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.bean.User;
import com.example.syim.R;

import java.util.List;

public class ForwardServerAdapter extends BaseAdapter {

    private List<User> users;

    /**
     * Keeps the given list itself; getCount reports 0 until a non-null list is set.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null while no list is set; a position outside the list makes get throw.
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it does not follow a user across a new list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (null == convertView) {
            // Inflating with a null parent means the root's layout attributes from the layout file
            // are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forward_sub_server, null); // 加载Item的布局
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder); // 用ViewHolder来做标记
        } else {
            viewHolder = (ViewHolder) convertView.getTag();  //复用以前的ViewHolder对象
        }
        // Reached only when getCount was above 0, so users is non-null here.
        User user = users.get(position);
        viewHolder.tvServerName.setText(user.getServerInfo().getServerName());
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tvServerName)
        TextView tvServerName;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
