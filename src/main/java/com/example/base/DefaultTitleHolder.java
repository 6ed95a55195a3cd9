/*
 * Drives a title bar with left, centre and right sections. bind fills the view fields from a
 * layout via ButterKnife and must succeed first, since refresh and the style setters use those
 * fields. refresh applies the bar colour and one style code per section from a TitleBarConfig that
 * is held weakly. Left and right sections forward clicks to the config's callbacks, and release
 * drops every reference.
 */
package com.example.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.log.AppLog;
import com.example.syim.R;

import java.lang.ref.WeakReference;

/**
 * Activity 默认标题栏管理类
 */

public class DefaultTitleHolder {

    private final String logTag = DefaultTitleHolder.class.getSimpleName();
    @BindView(com.galrivex.phsm.R.id.title)
    RelativeLayout title;
    @BindView(R.id.rlLeft)
    RelativeLayout rlLeft;
    @BindView(R.id.rlCenter)
    RelativeLayout rlCenter;
    @BindView(R.id.rlRight)
    RelativeLayout rlRight;

    @BindView(R.id.textLeft)
    TextView textLeft;
    @BindView(R.id.textCenter)
    TextView textCenter;
    @BindView(R.id.textRight)
    TextView textRight;

    @BindView(R.id.imageLeft)
    ImageView imageLeft;
    @BindView(R.id.imageCenter)
    ImageView imageCenter;
    @BindView(R.id.imageRight)
    ImageView imageRight;
    /**
     * Weak, so the holder does not keep the config reachable; each method reads it again with
     * get() when it needs it.
     */
    private WeakReference<TitleBarConfig> activityRef;

    public DefaultTitleHolder(TitleBarConfig activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 初始化绑定 ButterKnife
     */
    public boolean bind(View view) {
        // Returns false instead of throwing, for a missing view or any binding exception, so
        // callers must check the result before calling refresh.
        if (view == null) {
            AppLog.error(logTag, "没有设置布局文件，不能初始化默认标题栏");
            return false;
        }
        try {
            // ButterKnife finds the DefaultTitleHolder_ViewBinding class and fills the ten
            // annotated fields; a missing or wrongly typed view throws, and the catch below
            // handles it.
            ButterKnife.bind(this, view);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 设置标题栏的样式
     */
    public void refresh() {
        // The style setters call get() without a check, so when called from here they rely on this
        // return once the config is gone.
        if (activityRef.get() == null) {
            return;
        }
        /** 标题栏背景 */
        title.setBackgroundColor(activityRef.get().getTitleBarColor());
        setLeftStyle(activityRef.get().getLeftStyle());
        setCenterStyle(activityRef.get().getCenterStyle());
        setRightStyle(activityRef.get().getRightStyle());
    }

    /**
     * 设置左侧标题栏样式
     *
     * @param style 0：文本 1：图片 2：文本与图片 3：不显示
     */
    public void setLeftStyle(int style) {
        // Codes outside 0 to 3 match no branch and leave the section as it was. Codes 0 to 2
        // rebind the click listener, which also makes the section clickable again after code 3.
        if (style == 0) { //文本
            textLeft.setVisibility(View.VISIBLE);
            imageLeft.setVisibility(View.GONE);
            textLeft.setText(activityRef.get().getTitleText());
            bindLeftClick();
        } else if (1 == style) { //图片
            textLeft.setVisibility(View.GONE);
            imageLeft.setVisibility(View.VISIBLE);
            setImageOrResource(imageLeft, (activityRef.get().getBackIconRes()));
            bindLeftClick();
        } else if (2 == style) { // 文本与图片
            textLeft.setVisibility(View.VISIBLE);
            imageLeft.setVisibility(View.VISIBLE);
            textLeft.setText(activityRef.get().getTitleText());
            setImageOrResource(imageLeft, (activityRef.get().getBackIconRes()));
            bindLeftClick();
        } else if (3 == style) { // 不显示
            textLeft.setVisibility(View.GONE);
            imageLeft.setVisibility(View.GONE);
            rlLeft.setOnClickListener(null);
            rlLeft.setClickable(false);
        }
    }

    /**
     * 设置右侧标题栏样式
     *
     * @param style 0：文本 1：图片 3：不显示
     */
    public void setRightStyle(int style) {
        // This side has no code 2, so a style of 2 changes nothing.
        if (style == 0) {
            textRight.setVisibility(View.VISIBLE);
            imageRight.setVisibility(View.GONE);
            textRight.setText(activityRef.get().getRightText());
            bindRightClick();
        } else if (1 == style) {
            textRight.setVisibility(View.GONE);
            imageRight.setVisibility(View.VISIBLE);
            setImageOrResource(imageRight, activityRef.get().getRightIconRes());
            bindRightClick();
        } else if (3 == style) {
            textRight.setVisibility(View.GONE);
            imageRight.setVisibility(View.GONE);
            rlRight.setOnClickListener(null);
            rlRight.setClickable(false);
        }
    }

    /**
     * 设置标题栏中间位置样式
     *
     * @param style 0：文本 1：图片 3：不显示
     */
    public void setCenterStyle(int style) {
        // The centre never gets a click listener here; code 3 only removes one set elsewhere.
        if (style == 0) {
            textCenter.setVisibility(View.VISIBLE);
            imageCenter.setVisibility(View.GONE);
            textCenter.setText(activityRef.get().getCenterText());
        } else if (1 == style) {
            textCenter.setVisibility(View.GONE);
            imageCenter.setVisibility(View.VISIBLE);
            setImageOrResource(imageCenter, activityRef.get().getCenterIconRes());
        } else if (3 == style) {
            textCenter.setVisibility(View.GONE);
            imageCenter.setVisibility(View.GONE);
            rlCenter.setOnClickListener(null);
            rlCenter.setClickable(false);
        }
    }

    /**
     * 绑定左侧点击事件
     */
    private void bindLeftClick() {
        // The listener looks up the config when clicked, not when it is bound.
        if (rlLeft != null && activityRef.get() != null) {
            rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityRef.get().onTitleBackClick();
                }
            });
        }
    }

    /**
     * 绑定右侧点击事件
     */
    private void bindRightClick() {
        if (rlRight != null && activityRef.get() != null) {
            rlRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityRef.get().onTitleRightClick();
                }
            });
        }
    }

    private void setImageOrResource(ImageView view, int res) {
        // Resource id 0 means no image, so the drawable is cleared instead of loading resource 0.
        // For example, a back icon id of 0 leaves the left image empty.
        if (res == 0) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(res);
        }
    }

    /**
     * 释放对象
     */
    public void release() {
        // After clear(), refresh returns at once. bind keeps no Unbinder from ButterKnife.bind, so
        // the fields are nulled here directly.
        if (activityRef != null) {
            activityRef.clear();
        }
        title = null;
        rlLeft = null;
        rlCenter = null;
        rlRight = null;
        textLeft = null;
        textCenter = null;
        textRight = null;
        imageLeft = null;
        imageCenter = null;
        imageRight = null;
    }

}
