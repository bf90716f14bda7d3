/*
 * Eight dimension constants, each with a fixed INDEX. The numbers skip 104 and 107 to 109, so
 * INDEX cannot be derived from ordinal().
 */
package com.sysazo.analytics.kddi;

public enum KddiGACustomDimension {
    /** 会員状態 */
    MEMBER_STATUS(101),
    /** ログイン状態 */
    AU_LOGIN_STATUS(102),
    /** 会員種別 */
    MEMBER_TYPE(103),

    /** 共通項目 */
    COMMON(105),
    /** アプリ識別情報 */
    APP_IDENTIFIER(106),

    /** アクション日時 */
    ACTION_DATE(110),
    /** 検索ワード */
    SEARCH_WORD(111),
    /** 通知許可 */
    ALLOW_NOTIFY(112);

    public final int INDEX;

    KddiGACustomDimension(int index) {
        INDEX = index;
    }
}
