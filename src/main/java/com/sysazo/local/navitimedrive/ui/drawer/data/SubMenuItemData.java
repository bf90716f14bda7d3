/*
 * Sub-menu entry built from a SubMenuItemType, which supplies both the view type and the title
 * resource.
 */
package com.sysazo.local.navitimedrive.ui.drawer.data;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.sysazo.local.navitimedrive.ui.drawer.menutype.SubMenuItemType;

public class SubMenuItemData extends DrawerItemData implements ISubMenuItemData {

    /**
     * サブメニュータイプ.
     */
    private SubMenuItemType mMenuType;

    public SubMenuItemData(SubMenuItemType type) {
        super(type.getViewHolderType());
        this.mMenuType = type;
    }

    public SubMenuItemType getMenuType() {
        return mMenuType;
    }

    /**
     * Always zero, so plain sub-menu entries report no notifications.
     */
    @Override
    public int getNotifyCount() {
        return 0;
    }

    /**
     * Returns 0, so no sub-text resource is supplied for these entries.
     */
    @DrawableRes
    @Override
    public int getSubTextResId() {
        return 0;
    }

    @StringRes
    @Override
    public int getTitleResId() {
        return mMenuType.getTitleResId();
    }
}
