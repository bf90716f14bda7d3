/*
 * Base of all drawer entries; each subclass fixes a view-type code at construction, which
 * getViewHolderType later returns unchanged.
 */
package com.sysazo.local.navitimedrive.ui.drawer.data;

/**
 * ドロワーに表示する各項目のデータを格納しておく基底クラス.
 */
public abstract class DrawerItemData {

    /**
     * ViewHolder の Type.
     */
    private final int mViewHolderType;

    public DrawerItemData(int viewHolderType) {
        this.mViewHolderType = viewHolderType;
    }

    public int getViewHolderType() {
        return mViewHolderType;
    }
}
