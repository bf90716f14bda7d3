/*
 * Static-only mapping from link attributes to NTCarRoadCategory; the private constructor blocks
 * instances. It only ever returns NONE, FERRY, EXPRESS, UNWARRANTED or ORDINARY.
 */
package com.sysazo.components.routesearch.route;

import androidx.annotation.NonNull;

/**
 * 測位エンジンのリンク属性（道路種別コード、有料区間種別、自動車専用フラグ）を車の道路種別に変換する。
 */
public final class NTNvCarRoadCategory {

    /** 道路種別コード: 高速自動車国道 */
    private static final int ROAD_NATIONAL_EXPRESSWAY = 1;
    /** 道路種別コード: 都市高速道路 */
    private static final int ROAD_URBAN_EXPRESSWAY = 2;
    /** 道路種別コード: フェリー航路 */
    private static final int ROAD_FERRY = 8;
    /** 道路種別コード: 細街路(通行の保証がない道路) */
    private static final int ROAD_DETAIL = 12;
    /** 道路種別コードの上限 */
    private static final int ROAD_TYPE_MAX = 15;
    /** 有料区間種別: 高速道路 */
    private static final int TOLL_EXPRESSWAY = 1;

    private NTNvCarRoadCategory() {
    }

    /**
     * フェリー航路は FERRY、高速道路の道路種別・高速道路の有料区間・自動車専用のリンクは EXPRESS、
     * 細街路は UNWARRANTED、それ以外の道路は ORDINARY。道路種別コードが範囲外（未取得）の場合は NONE。
     */
    @NonNull
    public static NTCarRoadCategory toCarRoadCategory(int roadAttribute, int linkTollType, boolean isLinkCarOnly) {
        // Codes outside 0..15, for example -1 or 16, return NONE before any other test runs.
        if (roadAttribute < 0 || ROAD_TYPE_MAX < roadAttribute) {
            return NTCarRoadCategory.NONE;
        }
        // Checked before the express test, so a ferry link is FERRY even with toll type 1 or the
        // car-only flag set.
        if (roadAttribute == ROAD_FERRY) {
            return NTCarRoadCategory.FERRY;
        }
        if (roadAttribute == ROAD_NATIONAL_EXPRESSWAY || roadAttribute == ROAD_URBAN_EXPRESSWAY
                || linkTollType == TOLL_EXPRESSWAY || isLinkCarOnly) {
            return NTCarRoadCategory.EXPRESS;
        }
        // Reached only when no express condition held, so code 12 with isLinkCarOnly true gives
        // EXPRESS, while code 12 with toll 0 and false gives UNWARRANTED.
        if (roadAttribute == ROAD_DETAIL) {
            return NTCarRoadCategory.UNWARRANTED;
        }
        return NTCarRoadCategory.ORDINARY;
    }
}
