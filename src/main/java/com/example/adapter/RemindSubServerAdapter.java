/*
 * Shows one row per user, with its server name and a reminder switch, and reports switch toggles
 * to the listener given at construction. The rows themselves are not clickable, so interaction
 * goes through the switch. setUserRemind changes only the stored user, and the switch shows that
 * value the next time getView binds the row.
 */
package com.example.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.bean.User;
import com.example.syim.R;

import java.util.List;

public class RemindSubServerAdapter extends BaseAdapter{

    private OnRemindChangedListener listener;
    private List<User> users;

    public RemindSubServerAdapter(OnRemindChangedListener listener){
        this.listener = listener;
    }

    public void setUsers(List<User> users){
        this.users = users;
    }

    /**
     * Ignores a null list or a position past the end. Only the user object changes here; the view
     * is not refreshed.
     */
    public void setUserRemind(int position, boolean remind){
        if(users != null && users.size() > position){
            users.get(position).setRemind(remind);
        }
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remind_sub_server,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
            // Removes the old listener before setChecked runs below, so rebinding a recycled row
            // does not report a change for the position it showed before.
            resetListener(viewHolder);
        }

        User user = users.get(position);
        viewHolder.tvServerName.setText(user.getServerInfo().getServerName());
        viewHolder.remindSwitch.setChecked(user.isRemind());

        final Switch switchView = viewHolder.remindSwitch;
        // Besides the position passed to the listener, the switch carries its row position as a
        // string tag.
        switchView.setTag(String.valueOf(position));
        viewHolder.remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onRemindChanged(position, switchView, isChecked);
            }
        });

        return convertView;
    }


    static class ViewHolder {

        @BindView(R.id.tvServerName)
        TextView tvServerName;
        @BindView(R.id.remindSwitch)
        Switch remindSwitch;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }

    private void resetListener(ViewHolder viewHolder){
        viewHolder.remindSwitch.setOnCheckedChangeListener(null);
    }

    public interface OnRemindChangedListener{
        void onRemindChanged(int position, Switch switchView,boolean isChecked);
    }

}
