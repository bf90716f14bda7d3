/*
 * Fixed catalog of main-menu entries, each binding an icon drawable, a title string and a view
 * type; MainMenuItemData copies the view type into the list entry and MainMenuViewHolder reads
 * icon and title to draw the row.
 */
package com.sysazo.local.navitimedrive.ui.drawer.menutype;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.DefaultDrawerViewType;

/**
 * メインメニュー項目の種別
 */
public enum MainMenuItemType {
    GOAL(R.drawable.drawer_ic_goal, R.string.drawer_item_goal, DefaultDrawerViewType.MAIN_MENU),
    ROUTE(R.drawable.drawer_ic_route, R.string.drawer_item_route, DefaultDrawerViewType.MAIN_MENU),
    TRAFFIC_MAP(R.drawable.drawer_ic_traffic_map, R.string.drawer_item_traffic_map, DefaultDrawerViewType.MAIN_MENU),
    /**
     * TRAFFIC_INFO here and DIAGNOSIS below use MAIN_MENU (1), not the DefaultDrawerViewType
     * constants of the same names (7 and 8), so their entries report view type 1.
     */
    TRAFFIC_INFO(R.drawable.drawer_ic_traffic_info, R.string.drawer_item_traffic_info, DefaultDrawerViewType.MAIN_MENU),
    REGULATION(R.drawable.drawer_ic_regulation, R.string.drawer_item_regulation, DefaultDrawerViewType.MAIN_MENU),
    DIAGNOSIS(R.drawable.drawer_ic_diagnosis, R.string.drawer_item_diagnosis, DefaultDrawerViewType.MAIN_MENU),
    /**
     * This is the only entry with its own view type, GROUP_DRIVE (3). Every other entry uses
     * MAIN_MENU (1). GarvaToItemData takes its view type from this entry.
     */
    GROUP_DRIVE(R.drawable.drawer_ic_group_drive, R.string.drawer_item_group_drive, DefaultDrawerViewType.GROUP_DRIVE),
    LIVE_CAMERA(R.drawable.drawer_ic_livecamera, R.string.drawer_item_livecamera, DefaultDrawerViewType.MAIN_MENU),
    MY_PAGE(R.drawable.drawer_ic_member, R.string.drawer_item_my_page, DefaultDrawerViewType.MAIN_MENU),
    SETTING(R.drawable.drawer_ic_settings, R.string.drawer_item_settings, DefaultDrawerViewType.MAIN_MENU),
    SPECIAL_SERVICE(R.drawable.drawer_ic_coupon, R.string.drawer_item_special_service, DefaultDrawerViewType.MAIN_MENU),
    TROUBLE_CALL(R.drawable.drawer_ic_trouble_call, R.string.drawer_item_trouble_call, DefaultDrawerViewType.MAIN_MENU);


    @DrawableRes
    private int mIconResId;

    @StringRes
    private int mTitleResId;

    private int mViewHolderType;

    /**
     * Values are stored as given; each constant is built once, so its icon, title and view type
     * never change.
     */
    MainMenuItemType(int iconResId, int titleResId, int viewHolderType) {
        this.mIconResId = iconResId;
        this.mTitleResId = titleResId;
        this.mViewHolderType = viewHolderType;
    }

    /**
     * Icon MainMenuViewHolder puts in the row's icon view.
     */
    @DrawableRes
    public int getIconResId() {
        return mIconResId;
    }

    @StringRes
    public int getTitleResId() {
        return mTitleResId;
    }

    /**
     * Read by MainMenuItemData's constructor, so an entry's view type is fixed by its menu type
     * and cannot be chosen separately.
     */
    public int getViewHolderType() {
        return mViewHolderType;
    }

}
