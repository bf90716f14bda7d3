/*
 * Separator entry with no data of its own; it only fixes the SECTION view type (5).
 */
package com.sysazo.local.navitimedrive.ui.drawer.data;

import com.sysazo.local.navitimedrive.ui.drawer.viewholder.DefaultDrawerViewType;

/**
 * Section表示用のデータクラス.
 */
public class SectionItemData extends DrawerItemData {

    public SectionItemData() {
        super(DefaultDrawerViewType.SECTION);
    }

}
