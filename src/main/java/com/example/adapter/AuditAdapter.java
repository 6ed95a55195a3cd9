/*
 * Lists unaudited verification messages for one jid, fetched from AuditUtil for the offset and
 * limit given at construction. The list stays empty until loadAudits runs, and the caller must
 * notify the adapter afterwards. Each row shows the name part of the sender's jid and an accept
 * button whose tag is the row position, so a tap reports that position to the listener.
 */
package com.example.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.bean.Audit;
import com.example.bean.Utils.AuditUtil;
import com.example.syim.R;
import com.example.view.ImageView.RadiusImageView;

import java.util.List;

public class AuditAdapter extends BaseAdapter implements View.OnClickListener {

    private List<Audit> audits;
    private OnAuditClickListener listener;
    private String jid;
    private int offset;
    private int limit;

    /**
     * 按 jid、起始条目和查询条目数加载未审核的验证消息
     */
    public void loadAudits() {
        // Replaces the whole list. offset and limit never change, so calling this again reloads
        // the same window.
        this.audits = AuditUtil.getUnauditeds(jid, offset, limit);
    }

    public AuditAdapter(String jid, int offset, int limit, OnAuditClickListener listener) {
        this.jid = jid;
        this.offset = offset;
        this.limit = limit;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return audits == null ? 0 : audits.size();
    }

    @Override
    public Object getItem(int position) {
        return audits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audit, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Audit audit = audits.get(position);

        // Keeps the part before the first '@', so user1@host shows as user1; a jid without '@' is
        // shown whole.
        vh.tvName.setText(audit.getFromJid().split("@")[0]);
        // Reset on every bind, because a recycled button still carries the position of the row it
        // showed before.
        vh.btnAccept.setTag(position);
        vh.btnAccept.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        if (listener != null) {
            listener.onItemClick((int) v.getTag());
        }
    }

    public interface OnAuditClickListener {
        void onItemClick(int position);
    }


    static class ViewHolder {
        @BindView(R.id.ivAvatar)
        RadiusImageView ivAvatar;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvTip)
        TextView tvTip;
        @BindView(R.id.btnAccept)
        TextView btnAccept;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
