/*
 * Holds a section row with nothing to bind: onUpdate ignores its data, so the row shows only what
 * its layout defines.
 */
package com.sysazo.local.navitimedrive.ui.drawer.viewholder;

import android.view.View;

import com.sysazo.local.navitimedrive.ui.drawer.data.DrawerItemData;

public class SectionViewHolder extends DrawerViewHolder {

    public SectionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onUpdate(DrawerItemData drawerItemData) {
    }
}
