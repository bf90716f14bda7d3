/*
 * Sub-menu catalog of two help entries, each pairing a title string resource with the SUBMENU view
 * type (4) that SubMenuItemData passes to its base class.
 */
package com.sysazo.local.navitimedrive.ui.drawer.menutype;

import androidx.annotation.StringRes;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.DefaultDrawerViewType;

public enum SubMenuItemType {
    HELP(R.string.help_top_title, DefaultDrawerViewType.SUBMENU),
    HELP_OPINION(R.string.drawer_item_help_opinion, DefaultDrawerViewType.SUBMENU);


    /**
     * メニュータイトル文字列のリソースID.
     */
    @StringRes
    private int mTitleResId;

    /**
     * ViewHolder の Type.
     */
    private int mViewHolderType;

    SubMenuItemType(int titleResId, int viewHolderType) {
        this.mTitleResId = titleResId;
        this.mViewHolderType = viewHolderType;
    }

    @StringRes
    public int getTitleResId() {
        return mTitleResId;
    }

    /**
     * Same value (4) for both entries, so both share one ViewHolder kind.
     */
    public int getViewHolderType() {
        return mViewHolderType;
    }
}
