/*
 * Login and logout sub-menu entries, each pairing a title string resource with one app-specific
 * view type taken from DrawerViewHolderType.
 */
package com.sysazo.local.navitimedrive.ui.drawer.menutype;

import androidx.annotation.StringRes;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.DrawerViewHolderType;

public enum KddiSubMenuItemType {
    LOGIN(R.string.drawer_item_auid_login, DrawerViewHolderType.KDDI_SUBMENU),
    LOGOUT(R.string.drawer_item_logout, DrawerViewHolderType.KDDI_SUBMENU);


    /**
     * メニュータイトル文字列のリソースID.
     */
    @StringRes
    private int mTitleResId;

    /**
     * ViewHolder の Type.
     */
    private int mViewHolderType;

    /**
     * Both entries share the same view type, MILEAGE (2) plus 99, that is 101, which keeps it
     * clear of the shared codes 0 to 8.
     */
    KddiSubMenuItemType(int titleResId, int viewHolderType) {
        this.mTitleResId = titleResId;
        this.mViewHolderType = viewHolderType;
    }

    @StringRes
    public int getTitleResId() {
        return mTitleResId;
    }

    public int getViewHolderType() {
        return mViewHolderType;
    }
}
