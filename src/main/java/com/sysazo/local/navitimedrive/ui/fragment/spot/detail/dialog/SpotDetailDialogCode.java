/*
 * Identifies spot-detail dialogs; getCode returns the ordinal, so reordering constants changes
 * their codes.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.dialog;

public enum SpotDetailDialogCode {
    IMAGE_VIEWER,
    NAVIAD_INFORMATION,
    NAVIAD_COUPON,
    SAPA_FACILITIES,
    POINT_SHARE,
    SELECT_MY_FOLDER,

    NONE;

    public int getCode() {
        return ordinal();
    }
}
