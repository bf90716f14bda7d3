/*
 * Kinds of row on the spot detail screen; each view type number is the constant's ordinal, so
 * reordering constants renumbers every view type.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

/**
 * スポット詳細画面に表示するViewHolderの種別定義
 */
public enum ViewHolderType {
    HEADER, FOOTER, MAIN_CONTENTS, NAVIAD_INFO, TICKET_INFO, DETAIL_INFO,
    EVENT_DETAIL_INFO, MY_SPOT_INFO, AROUND_LIVECAMERA, AROUND_AD, AROUND_GOURMET,
    SPOT_MILEAGE, UP_SELL;

    public int getViewType() {
        return ordinal();
    }

    /**
     * Linear search over values(); any number outside 0 to 12 yields null.
     */
    public static ViewHolderType get(int type) {
        for (ViewHolderType v : values()) {
            if (v.ordinal() == type) return v;
        }
        return null;
    }
}
