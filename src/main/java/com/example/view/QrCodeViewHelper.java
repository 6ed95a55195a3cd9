/*
 * Fills an off-screen invitation card with a title, a time and a QR code image, then renders it to
 * a bitmap. The layout is inflated once per helper, and its three views are reached through
 * ViewHolder. Callers call a show method and then captureBitmap, which measures and lays out the
 * card itself because the card is never attached to a window.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.app.SyimApp;
import com.example.syim.R;

public class QrCodeViewHelper {

    private View rootView;

    private ViewHolder viewHolder;

    public QrCodeViewHelper(Context context){
        // Inflated with a null parent, so the root's layout parameters from XML are not applied;
        // captureBitmap supplies the size instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.qr_code_save_helper_layout,null);
        viewHolder = new ViewHolder(rootView);
    }

    public QrCodeViewHelper(){
        // Falls back to the application context held by SyimApp.
        this(SyimApp.getApplication());
    }

    public void showInvitation(String inviterName,String targetName,String time,Bitmap qrCode){

        String join = rootView.getContext().getString(R.string.join);

        SpannableString invitationTitle;
        // Without a target, the title is inviter + invite_you + join, and only the inviter's name
        // is colored.
        if(TextUtils.isEmpty(targetName)){

            String title = inviterName + rootView.getContext().getString(R.string.invite_you) + join;
            invitationTitle = SpannableString.valueOf(title);

            // The span covers [0, inviterName.length()). Because it is inclusive-exclusive, text
            // inserted at the start would also take the color.
            invitationTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF95ADDC")), 0,inviterName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }else{

            String with = rootView.getContext().getString(R.string.invite_you_with);

            String title = inviterName + with + targetName + join;
            invitationTitle = SpannableString.valueOf(title);

            int inviterEnd = inviterName.length();
            invitationTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF95ADDC")), 0, inviterEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The target's span starts after the inviter and the with text. An inviter "Ann" (3)
            // and a with text of length 4 give a target span of [7, 7 + target length).
            int targetStart = inviterName.length() + with.length();
            int targetEnd = targetStart + targetName.length();
            invitationTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF95ADDC")), targetStart, targetEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        viewHolder.tvTitle.setText(invitationTitle, TextView.BufferType.SPANNABLE);

        viewHolder.tvTime.setText(time);

        viewHolder.ivQRCode.setImageBitmap(qrCode);
    }

    public void showInvitationFromBitmap(Bitmap qrCode,String inviter,String room,String time){

        String join = rootView.getContext().getString(R.string.join);
        String invite = rootView.getContext().getString(R.string.invite_you);

        // Here the room name comes last, after join, unlike showInvitation, where the target sits
        // before join.
        String title = inviter + invite + join + room;

        SpannableString spannableString = SpannableString.valueOf(title);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF95ADDC")), 0, inviter.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The second span runs from the end of inviter + invite + join to the end of the title,
        // covering just the room name. Lengths 3, 4 and 2 with a 5-char room give the span [9,
        // 14).
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF95ADDC")), inviter.length()+invite.length()+join.length(), title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        viewHolder.tvTitle.setText(spannableString, TextView.BufferType.SPANNABLE);
        viewHolder.tvTime.setText(time);

        viewHolder.ivQRCode.setImageBitmap(qrCode);
    }

    public Bitmap captureBitmap(){
        // Drops any earlier cached bitmap so the capture reflects the latest text and image.
        rootView.destroyDrawingCache();
        // Fixes the card at 750 by 860 pixels, measured exactly, and lays it out at the origin
        // with the same bounds.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(750, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(860, View.MeasureSpec.EXACTLY));
        rootView.layout(0,0,750,860);
        rootView.setDrawingCacheEnabled(true);

        // The bitmap belongs to the view's drawing cache, which the next captureBitmap call
        // destroys first.
        return rootView.getDrawingCache();
    }

    /**
     * Butterknife's generated binding assigns these package-visible fields directly by resource
     * id.
     */
    static class ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.tvTime)
        TextView tvTime;

        @BindView(R.id.ivQRCode)
        ImageView ivQRCode;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
