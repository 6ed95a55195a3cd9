package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.bean.ServerInfo;
import com.example.bean.ServerListInfo;
import com.example.bean.User;
import com.example.syim.R;

public class BookServerListAdapter extends BaseAdapter {
    public interface ServerListProvider{
        ServerListInfo getServerListInfo();
    }
    private Context context;
    private ServerListProvider serverListProvider;

    @Override
    public int getCount() {
        if(serverListProvider.getServerListInfo()!=null && serverListProvider.getServerListInfo().getUsers()!=null && serverListProvider.getServerListInfo().getUsers().size()>0){
            return serverListProvider.getServerListInfo().getUsers().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return serverListProvider.getServerListInfo().getUsers().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_book_server_list,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        User user = serverListProvider.getServerListInfo().getUsers().get(position);
        ServerInfo data = user.getServerInfo();
        viewHolder.tvServerName.setText(data.getServerName());
        if(serverListProvider.getServerListInfo().getCurrentUser() != null && user.getServerInfo().getServerId().equals(serverListProvider.getServerListInfo().getCurrentUser().getServerInfo().getServerId())){
            viewHolder.tvServerName.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
        }else{
            viewHolder.tvServerName.setTextColor(this.context.getResources().getColor(R.color.text_content));
        }
        int sum = serverListProvider.getServerListInfo().getMessageCounts().get(user.getServerInfo().getServerId());
        if(sum <= 0){
            viewHolder.tvMessageCount.setVisibility(View.GONE);
        }else{
            if(sum < 100){
                viewHolder.tvMessageCount.setText(String.valueOf(sum));
                viewHolder.tvMessageCount.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tvMessageCount.setText(parent.getContext().getString(R.string.more_message_count));
                viewHolder.tvMessageCount.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    static class ViewHolder{

        @BindView(R.id.tvServerName)
        TextView tvServerName;
        @BindView(R.id.tvMessageCount)
        TextView tvMessageCount;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
}
