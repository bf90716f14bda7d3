/*
 * Road types for AR roads, each with the integer code that NTArLink matches against its stored
 * category; codes 4 to 7 have no constant.
 */
package com.sysazo.components.mobilevision.ar;

/**
 * AR道路向けの道路タイプの定義を行うクラスです。
 */
public enum NTArRoadCategory {
    /** 不明 */
    UNKNOWN(0),
    /** 有料道路 */
    TOLL(1),
    /** 無料道路 */
    FREE(2),
    /** 制限付き道路 */
    RESTRICTED(3),
    /** 保証不可 */
    UNWARRANTED(8);

    final int category;

    NTArRoadCategory(final int category) {
        this.category = category;
    }
}
