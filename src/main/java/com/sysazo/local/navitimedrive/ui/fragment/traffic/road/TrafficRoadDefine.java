/*
 * Defines highway area codes as an enum, each constant holding a fixed two-character code string
 * that callers compare with an area code they received.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road;

import androidx.annotation.NonNull;

/**
 * 渋滞・規制情報共通クラス
 */
public class TrafficRoadDefine {

    /**
     * 高速道路エリアコード
     */
    public enum HighwayRoadArea {
        /**
         * 首都圏
         */
        SHUTOKO("01"),
        /**
         * 名古屋
         */
        NAGOYA("02"),
        /**
         * 阪神
         */
        HANSHIN("03"),
        /**
         * 広島
         */
        HIROSHIMA("04"),
        /**
         * 福岡
         */
        FUKUOKA("05"),
        /**
         * 北九州
         */
        KITAKYUSHU("06"),
        /**
         * 全国
         */
        ZENKOKU("10");
        final String code;

        HighwayRoadArea(String code) {
            this.code = code;
        }

        /**
         * Exact string match against the stored code: "01" matches SHUTOKO but "1" does not, and a
         * null argument gives false.
         */
        public boolean equal(@NonNull String areaCode) {
            return this.code.equals(areaCode);
        }
    }
}
