/*
 * Data for the drawer header that records, at construction, whether a home and an office are
 * registered.
 */
package com.sysazo.local.navitimedrive.ui.drawer.data;

import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.local.navitimedrive.ui.activity.MapActivityDataManager;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.DefaultDrawerViewType;

/**
 * ヘッダーに表示するデータを格納しておくデータクラス.
 */
public class HeaderItemData extends DrawerItemData {
    private final MyHome mHome;
    private final MyOffice mOffice;

    /**
     * Reads home and office from the data manager once, so hasHome and hasOffice reflect that
     * moment until a new instance is built; HeaderViewHolder uses them to pick go-to or register
     * icons.
     */
    public HeaderItemData(MapActivityDataManager dataManager) {
        super(DefaultDrawerViewType.HEADER);

        mHome = dataManager.getMyHome();
        mOffice = dataManager.getMyOffice();
    }

    public boolean hasHome() {
        return mHome != null;
    }

    public boolean hasOffice() {
        return mOffice != null;
    }

}
