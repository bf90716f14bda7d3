/*
 * Integer view-type codes 0 to 8 shared by drawer entries; app-specific codes such as
 * DrawerViewHolderType's 101 sit above this range.
 */
package com.sysazo.local.navitimedrive.ui.drawer.viewholder;

/**
 * 共通で利用する View タイプ.
 */
public class DefaultDrawerViewType {

    public static final int HEADER = 0;
    public static final int MAIN_MENU = 1;
    public static final int MILEAGE = 2;
    public static final int GROUP_DRIVE = 3;
    public static final int SUBMENU = 4;
    public static final int SECTION = 5;
    public static final int TITLE = 6;
    public static final int TRAFFIC_INFO = 7;
    public static final int DIAGNOSIS = 8;
}
