/*
 * Supplies the rows of an account list, each showing the user's cached avatar or a default
 * picture, the nickname, and the user name placed into the account_show string. Row views are
 * recycled with a ViewHolder that is kept in the row's tag and filled by ButterKnife. setAccounts
 * stores the list as given without redrawing, so the caller must notify the adapter afterwards.
 */
package com.example.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.bean.User;
import com.example.cache.AvatarCache;
import com.example.syim.R;

import java.util.List;

public class AccountManagerAdapter extends BaseAdapter {

    private List<User> accounts;

    /**
     * 设置账号列表
     */
    public void setAccounts(List<User> accounts) {
        this.accounts = accounts;
    }


    @Override
    public int getCount() {
        // A list that has not been set yet counts as empty.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a new row is inflated and bound; a recycled row brings its holder back through the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_manager_list, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        User account = accounts.get(position);
        Bitmap bitmap = AvatarCache.getInstance().getAvatar(account.getAvatarFileName(), false);
        // Falling back to avatar_def on a cache miss keeps a recycled row from showing the
        // previous user's picture.
        if (bitmap == null) {
            vh.rivAvatar.setImageResource(R.drawable.avatar_def);
        } else {
            vh.rivAvatar.setImageBitmap(bitmap);
        }
        vh.tvNickName.setText(account.getNickName());
        vh.tvAccount.setText(parent.getContext().getString(R.string.account_show, account.getUserName()));

        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.rivAvatar)
        ImageView rivAvatar;
        @BindView(R.id.tvNickName)
        TextView tvNickName;
        @BindView(R.id.tvAccount)
        TextView tvAccount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
