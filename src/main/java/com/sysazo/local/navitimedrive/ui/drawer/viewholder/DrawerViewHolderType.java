package com.sysazo.local.navitimedrive.ui.drawer.viewholder;

/**
 * 各アプリ側における独自のViewHolderタイプの定数.
 */
public class DrawerViewHolderType {

    /**
     * KDDI サブメニュー（ログイン/ログアウト）の ViewHolder.
     */
    public static final int KDDI_SUBMENU = DefaultDrawerViewType.MILEAGE + 99;

}
