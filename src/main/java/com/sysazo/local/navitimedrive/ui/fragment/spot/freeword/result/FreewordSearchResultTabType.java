package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result;

/**
 * 検索種別.
 */
public enum FreewordSearchResultTabType {
    SPOT("spot", 0),
    /**
     * Each tab name matches an estimate item name from the server. Each position must match the
     * page order the result fragment builds.
     */
    STATION("node", 1),
    ADDRESS("address", 2);

    /**
     * 検索種別名.
     */
    public final String tabTypeName;

    /**
     * 種別に対応するタブ位置.
     */
    public final int position;

    FreewordSearchResultTabType(String tabTypeName, int position) {
        this.tabTypeName = tabTypeName;
        this.position = position;
    }

    /**
     * The name is matched against the server's tab estimate item name. A null or unknown name
     * falls back to SPOT rather than failing.
     */
    public static FreewordSearchResultTabType getTabTypeFromTabTypeName(String tabTypeName) {
        for (FreewordSearchResultTabType type : FreewordSearchResultTabType.values()) {
            if (type.tabTypeName.equals(tabTypeName)) {
                return type;
            }
        }
        return SPOT;
    }
}
