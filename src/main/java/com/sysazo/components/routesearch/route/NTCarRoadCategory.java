/*
 * Enum of car road categories, each carrying an int code that getValue returns and getName maps
 * back to a constant.
 */
package com.sysazo.components.routesearch.route;

import androidx.annotation.NonNull;

/**
 * 車の道路種別
 */
public enum NTCarRoadCategory {
    /** 指定なし */
    EMPTY(-1),
    /** 道路種別なし */
    NONE(0),
    /** 高速道路 */
    EXPRESS(1),
    /** 一般道路 */
    ORDINARY(2),
    /** 一般道路(保証不可を含む) */
    ORDINARY_UNWARRANTED(3),
    /** フェリー航路 */
    FERRY(4),
    /** 保証不可道路 */
    UNWARRANTED(5);

    private final int mValue;

    NTCarRoadCategory(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * 値から道路種別を返す。該当なしの場合は {@link #EMPTY}。
     */
    @NonNull
    public static NTCarRoadCategory getName(int value) {
        // Linear scan of values(); for example 4 gives FERRY, while an unmatched code such as 9
        // falls through to EMPTY, the same result as passing -1.
        for (NTCarRoadCategory category : values()) {
            if (category.mValue == value) {
                return category;
            }
        }
        return EMPTY;
    }
}
