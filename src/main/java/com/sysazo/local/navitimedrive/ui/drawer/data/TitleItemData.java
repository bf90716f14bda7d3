/*
 * Heading entry with a fixed title string resource and two optional color resources set after
 * construction.
 */
package com.sysazo.local.navitimedrive.ui.drawer.data;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.sysazo.local.navitimedrive.ui.drawer.viewholder.DefaultDrawerViewType;

/**
 * タイトル表示用のデータクラス.
 */
public class TitleItemData extends DrawerItemData {

    /**
     * 表示するタイトル.
     */
    @StringRes
    private final int mTitle;

    /**
     * 背景の色.
     */
    @ColorRes
    private int mBackgroundColor;

    /**
     * タイトル文字の色.
     */
    @ColorRes
    private int mTitleColor;

    /**
     * Colors are not set here, so both stay 0 until setBackgroundColor or setTitleColor is called;
     * the title is final and cannot change.
     */
    public TitleItemData(@StringRes int title) {
        super(DefaultDrawerViewType.TITLE);
        this.mTitle = title;
    }

    /**
     * Returns 0 when no background color was set.
     */
    @ColorRes
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    @StringRes
    public int getTitle() {
        return mTitle;
    }

    @ColorRes
    public int getTitleColor() {
        return mTitleColor;
    }

    public void setBackgroundColor(@ColorRes int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public void setTitleColor(@ColorRes int titleColor) {
        this.mTitleColor = titleColor;
    }
}
