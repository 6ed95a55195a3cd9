/*
 * Title bar colors, styles, icons, texts and the back and right click callbacks. SyimBaseActivity
 * and BaseFragment implement these and pass themselves to DefaultTitleHolder.
 */
package com.example.base;

public interface TitleBarConfig {

     int  getTitleBarColor();

    int getRightStyle();

    int getLeftStyle();

    int getCenterStyle();

    int  getBackIconRes();

    // 中间图标
    int getCenterIconRes();

    // 中间文字
    String getCenterText();

    // 右侧图标
    int getRightIconRes();

    // 右侧文字
    String getRightText();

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
