/*
 * Binds a sub-menu row from ISubMenuItemData: the title always, a description only when its
 * resource id is positive, and a count badge only when the count is above zero.
 */
package com.sysazo.local.navitimedrive.ui.drawer.viewholder;

import android.view.View;
import android.widget.TextView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.drawer.data.DrawerItemData;
import com.sysazo.local.navitimedrive.ui.drawer.data.ISubMenuItemData;

public class SubMenuViewHolder extends DrawerViewHolder {

    private TextView mTitle;
    private TextView mDescription;
    private TextView mCount;

    public SubMenuViewHolder(View itemView) {
        super(itemView);
        mTitle = (TextView) itemView.findViewById(R.id.drawer_sub_menu_item_title);
        mDescription = (TextView) itemView.findViewById(R.id.drawer_sub_menu_item_description);
        mCount = (TextView) itemView.findViewById(R.id.drawer_sub_menu_item_count);
    }

    @Override
    public void onUpdate(DrawerItemData drawerItemData) {
        // Other data types return without touching the views, so they keep the previous item's
        // content.
        if (!(drawerItemData instanceof ISubMenuItemData)) {
            return;
        }

        ISubMenuItemData data = (ISubMenuItemData) drawerItemData;
        mTitle.setText(data.getTitleResId());
        // A resource id of 0 or less means no description; the view is hidden so a reused row does
        // not show the old text.
        if (data.getSubTextResId() > 0) {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(data.getSubTextResId());
        } else {
            mDescription.setVisibility(View.GONE);
        }

        // A count of 3 shows "3"; zero or a negative count hides the badge.
        if (data.getNotifyCount() > 0) {
            mCount.setVisibility(View.VISIBLE);
            mCount.setText(String.valueOf(data.getNotifyCount()));
        } else {
            mCount.setVisibility(View.GONE);
        }
    }
}
