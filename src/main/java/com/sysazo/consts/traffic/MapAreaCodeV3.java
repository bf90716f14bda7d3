package com.sysazo.consts.traffic;

/**
 * 交通系機能のエリア区分.
 */
public enum MapAreaCodeV3 {
    /** 首都高速道路. */
    SHUTO_HIGHWAY("shutokosoku"),
    /** 名古屋高速道路. */
    NAGOYA_HIGHWAY("nagoyakosoku"),
    /** 阪神高速道路. */
    HANSHIN_HIGHWAY("hanshinkosoku"),
    /** 広島高速道路. */
    HIROSHIMA_HIGHWAY("hiroshimakosoku"),
    /** 福岡高速道路. */
    FUKUOKA_HIGHWAY("fukuokakosoku"),
    /** 北九州高速道路. */
    KITAKYUSHU_HIGHWAY("kitakyushukosoku"),
    /** 北海道. */
    HOKKAIDO("hokkaido"),
    /** 東北. */
    TOHOKU("tohoku"),
    /** 関東. */
    KANTO("kanto"),
    /** 北陸. */
    HOKURIKU("hokuriku"),
    /** 東海. */
    TOKAI("tokai"),
    /** 甲信. */
    KOSHIN("koshin"),
    /** 近畿. */
    KINKI("kinki"),
    /** 中国. */
    CHUGOKU("chugoku"),
    /** 四国. */
    SHIKOKU("shikoku"),
    /** 九州. */
    KYUSHU("kyushu"),
    /** 沖縄. */
    OKINAWA("okinawa"),
    /** 不明. */
    UNKNOWN("unknown");

    /** エリアコード. */
    private final String areaCode;

    MapAreaCodeV3(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * Highway operators, regions and UNKNOWN share one set of lowercase codes. UNKNOWN has its own
     * code "unknown" rather than null.
     */
    public String getAreaCode() {
        return areaCode;
    }
}
