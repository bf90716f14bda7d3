/*
 * Main-menu entry for the group-drive item, carrying a GarvaToState snapshot; GarvaToViewHolder
 * reads it to set clickability, title color and the join-status text.
 */
package com.sysazo.local.navitimedrive.ui.drawer.data;

import com.sysazo.garvato.GarvaToState;
import com.sysazo.local.navitimedrive.ui.drawer.menutype.MainMenuItemType;

public class GarvaToItemData extends MainMenuItemData {

    private GarvaToState mState;

    public GarvaToItemData(GarvaToState garvaToState) {
        super(MainMenuItemType.GROUP_DRIVE);
        mState = garvaToState;
    }

    public GarvaToState getGarvaToState() {
        return mState;
    }

}
