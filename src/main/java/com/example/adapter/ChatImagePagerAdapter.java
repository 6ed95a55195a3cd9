/*
 * Feeds a ViewPager with one zoomable image page per chat message held in a shared list. The
 * caller sets or patches the list through setChats and replaceChat. Each page view doubles as the
 * pager's key object, so isViewFromObject compares by identity and destroyItem removes that same
 * view. instantiateItem picks a local file for each chat and sizes the load against a screen width
 * it reads once, falling back to a placeholder image. Clicks on any page are forwarded to the
 * listener given in the constructor.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.bean.Chat;
import com.example.bean.OfflineFileMessageContent;
import com.example.imageloader.GlideImageLoader;
import com.example.mvp.view.activity.contract.ChatMessageView;
import com.example.syim.R;
import com.example.view.ImageView.ZoomImageView;

import java.io.File;
import java.util.List;

public class ChatImagePagerAdapter extends PagerAdapter implements ZoomImageView.OnZoomImageViewClickListener {

    private ChatMessageView presenter;
    private List<Chat> chats;
    /**
     * Display width in pixels, read on the first instantiateItem call; 0 means it has not been
     * read yet.
     */
    private int screenWidth;

    private View.OnClickListener clickListener;

    public ChatImagePagerAdapter(ChatMessageView presenter, View.OnClickListener clickListener) {
        this.presenter = presenter;
        this.clickListener = clickListener;
    }

    /**
     * Swaps the chat at index in place, and does nothing when no list is set or index is not below
     * its size. Pages already on screen change only after notifyDataSetChanged.
     */
    public void replaceChat(int index, Chat chat) {
        if (chats != null && chats.size() > index) {
            chats.set(index, chat);
        }
    }

    /**
     * Keeps the given list object itself, so later changes the caller makes to it show in this
     * adapter.
     */
    public void setChats(List<Chat> chats) {
        this.chats = chats;
    }

    /**
     * Returns the position of the first chat whose package ID equals the given one. Returns -1
     * when no list is set, the given ID is empty or nothing matches.
     */
    public int indexOfChat(Chat chat) {
        if (chats != null && !TextUtils.isEmpty(chat.getPackageID())) {
            for (int i = 0; i < chats.size(); ++i) {
                if (chats.get(i).getPackageID().equals(chat.getPackageID())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public Chat getChat(int index) {
        if (chats != null && index >= 0 && index < chats.size()) {
            return chats.get(index);
        }
        return null;
    }

    @Override
    public int getCount() {
        return chats == null ? 0 : chats.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast below requires the container's context to be an Activity.
        if (screenWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)container.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }
        
        View view = createImageView(container.getContext());
        final ImageView imageView = (ImageView) view;

        Chat chat = chats.get(position);
        // Only these direction and status combinations look for a local file; every other chat
        // gets the placeholder with no file lookup.
        if (chat.getDirection() == 1 || chat.getMessageStatus() == 213 ||
                chat.getMessageStatus() == 209) {
            File file;

            // The thumbnail is used only for direction 0 with status 213. Direction 1, or status
            // 209, reads the full local file instead.
            if (chat.getDirection() == 0 && chat.getMessageStatus() == 213) {
                file = new File(chats.get(position).getThumbnailPath());
            } else {
                file = new File(chats.get(position).getFileLocalPath());
            }

            if (file.exists()) {
                OfflineFileMessageContent content = OfflineFileMessageContent.parseByString(chat.getContent());
                // Wider images load at screen width with the height scaled by the same ratio: a
                // 2160x1440 image on a 1080 px screen gives a rate of 0.5 and a height of 720.
                // Narrower images, and content that fails to parse, load at the view's own size.
                if (content != null && content.getWidth() > screenWidth) {
                    float widthRate = (float) screenWidth / content.getWidth();
                    int targetHeight = (int) (widthRate * content.getHeight());
                    GlideImageLoader.getInstance().loadImage(view.getContext(), file.getAbsolutePath(), imageView, screenWidth, targetHeight);
                } else {
                    GlideImageLoader.getInstance().loadImage(view.getContext(), file.getAbsolutePath(), imageView, view.getWidth(), view.getHeight());
                }
            } else {
                imageView.setImageResource(R.drawable.pic_unload);
                // With no file, the presenter is asked to show text for this chat's package ID,
                // except when the status is 213.
                if (chat.getMessageStatus() != 213) {
                    presenter.showText(chat.getPackageID());
                }
            }
        } else {
            imageView.setImageResource(R.drawable.pic_unload);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Returning POSITION_NONE whenever there are pages makes the pager destroy and recreate every
     * page on notifyDataSetChanged, so replaced chats are drawn again.
     */
    @Override
    public int getItemPosition(Object object) {
        if (getCount() > 0) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    private View createImageView(Context context) {
        ZoomImageView imageView;
        imageView = new ZoomImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This adapter's onClick forwards the click to the outside listener, if one was given.
        imageView.setOnZoomImageViewClickListener(this);
        return imageView;
    }

}
