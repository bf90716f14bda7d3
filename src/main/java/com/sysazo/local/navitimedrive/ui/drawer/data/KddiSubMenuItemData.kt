/*
 * Drawer submenu entry that takes its view holder type and title from its menu type. It has no
 * subtext and no notification count, and reports 0 for both.
 */
package com.sysazo.local.navitimedrive.ui.drawer.data

import androidx.annotation.StringRes
import com.sysazo.local.navitimedrive.ui.drawer.menutype.KddiSubMenuItemType

class KddiSubMenuItemData(type: KddiSubMenuItemType) : DrawerItemData(type.viewHolderType), ISubMenuItemData {

    private val mMenuType = type
    val menuType: KddiSubMenuItemType
        get() = mMenuType
    @StringRes
    override fun getTitleResId(): Int = mMenuType.titleResId
    @StringRes
    override fun getSubTextResId(): Int = 0
    override fun getNotifyCount(): Int = 0
}
