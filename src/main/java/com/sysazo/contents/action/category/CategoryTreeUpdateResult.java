package com.sysazo.contents.action.category;

/**
 * カテゴリ情報更新の結果.
 */
public enum CategoryTreeUpdateResult {

    /** 更新完了. */
    UPDATE_COMPLETE,

    /** シリアルが同じなので更新しない. */
    SERIAL_EQUAL,

    /** レスポンスは正常だったが更新データなし. */
    ERROR_SEARCH_EMPTY,

    /** 更新データの取得に失敗. */
    ERROR_SEARCH,

    /** DBの更新に失敗. */
    ERROR_DB,

    /** その他のエラー. */
    ERROR_UNKNOWN,

    /** すでに更新処理が走っている. */
    WORN_LOADING
}
