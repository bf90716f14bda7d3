package com.sysazo.local.navitimedrive.ui.drawer.data

import androidx.annotation.StringRes
import com.sysazo.local.navitimedrive.ui.drawer.menutype.KddiSubMenuItemType

class KddiSubMenuItemData(type: KddiSubMenuItemType) : DrawerItemData(type.viewHolderType), ISubMenuItemData {

    private val mMenuType = type
    val menuType: KddiSubMenuItemType
        get() = mMenuType
    @get:StringRes
    override val titleResId: Int
        get() = mMenuType.titleResId
    /**
     * These items never have subtext or a notification count; both always read 0.
     */
    @get:StringRes
    override val subTextResId: Int
        get() = 0
    override val notifyCount: Int
        get() = 0
}
