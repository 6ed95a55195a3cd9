/*
 * Shows a text chat message's content full screen with emoji spans. The text comes from the saved
 * state when present, otherwise from the launch extras, under "content". It is saved back only
 * when non-empty.
 */
package com.example.mvp.view.activity.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.example.mvp.base.MvpNothingActivity;
import com.example.syim.R;
import com.example.util.EmojiSpans;

public class ViewTextActivity extends MvpNothingActivity {

    @BindView(R.id.tvContent)
    TextView tvContent;
    private String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_text_chat;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        loadContent(bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (!TextUtils.isEmpty(content)) {
            bundle.putString("content", content);
        }
    }


    private void loadContent(Bundle bundle) {
        if (bundle != null) {
            content = bundle.getString("content", null);
        }
        // Runs even when no bundle was found, so content may still be null when it is passed to
        // EmojiSpans.
        tvContent.setText(EmojiSpans.toEmojiSpannable(content, true), TextView.BufferType.SPANNABLE);
    }
}
