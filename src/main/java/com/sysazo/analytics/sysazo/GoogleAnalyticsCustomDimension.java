/*
 * Eight dimension constants numbered like KddiGACustomDimension, with LOGIN_STATUS at 102. INDEX
 * is fixed per constant and, because 104 and 107 to 109 are skipped, does not follow ordinal().
 */
package com.sysazo.analytics.sysazo;

/**
 * カスタムディメンションの定義
 */
public enum GoogleAnalyticsCustomDimension {

    /** 会員状態 */
    MEMBER_STATUS(101),
    /** ログイン状態 */
    LOGIN_STATUS(102),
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

    GoogleAnalyticsCustomDimension(int index) {
        INDEX = index;
    }
}
