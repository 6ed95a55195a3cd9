package com.example.base;

public interface TitleBarConfig {

     /**
      * Implementations here return a resolved color value, not a resource id.
      */
     int  getTitleBarColor();

    int getTitleBarGravity();

    int getTitleBarStyle();

    int getTitleBarMode();

    int  getBackIconRes();

    // 右侧文字
    int getRightTextRes();

    String getRightText();

    // 右侧图标
    int getRightIconRes();

    // 右侧图标的描述
    String getRightDescription();

    // 标题项
    String getTitleText();

    /**
     * 点击标题栏左边后退按钮或者指示器
     */
    public void onTitleBackClick();
    /**
     * 点击标题栏右边按钮
     */
    public void onTitleRightClick();
}
