/*
 * Builds one ViewPager page per account, showing the avatar or a default picture, nickname, user
 * name and server name, and passes taps on a page to the listener as that page's position. Each
 * page is inflated and bound once in instantiateItem, and the page view itself serves as the key
 * object, which isViewFromObject compares by identity. Because getItemPosition reports every page
 * as gone while the list is non-empty, notifyDataSetChanged rebuilds all pages after the list
 * changes.
 */
package com.example.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.bean.User;
import com.example.cache.AvatarCache;
import com.example.syim.R;

import java.util.List;

/**
 * 账号预览ViewPager适配器
 */
public class AccountViewPageAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Kept by reference, so changes the caller makes to this list show up after
     * notifyDataSetChanged.
     */
    private List<User> accounts;
    private OnItemClickListener listener;

    public AccountViewPageAdapter(List<User> accounts, OnItemClickListener listener) {
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = LayoutInflater.from(container.getContext()).inflate(R.layout.item_account_view_page, null);
        // onClick reports this position tag.
        item.setTag(position);

        item.setOnClickListener(this);

        // The holder is not stored anywhere: the page is filled once here and never rebound.
        ViewHolder vh = new ViewHolder(item);

        User account = accounts.get(position);
        Bitmap bitmap = AvatarCache.getInstance().getAvatar(account.getAvatarFileName(), false);
        if (bitmap == null) {
            vh.ivAvatar.setImageResource(R.drawable.avatar_def);
        } else {
            vh.ivAvatar.setImageBitmap(bitmap);
        }

        vh.tvNickName.setText(account.getNickName());
        vh.tvAccount.setText(account.getUserName());
        // Each account must carry server info, because its name is read here without a check.
        vh.tvServerName.setText(account.getServerInfo().getServerName());

        item.setTag(position);
        // The page must be added to the container before it is returned as the key object.
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The remaining pages keep their tags, which are their page positions.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate each page on notifyDataSetChanged; when
        // there are no accounts, the default answer is used.
        return getCount() > 0 ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is a boxed Integer set in instantiateItem.
            listener.onItemClick((int) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder {
        @BindView(R.id.vBackground)
        View vBackground;
        @BindView(R.id.rlBlueFlag)
        RelativeLayout rlBlueFlag;
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvNickName)
        TextView tvNickName;
        @BindView(R.id.tvUserAccountHint)
        TextView tvUserAccountHint;
        @BindView(R.id.tvAccount)
        TextView tvAccount;
        @BindView(R.id.tvServerName)
        TextView tvServerName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
