package com.sysazo.contents.action.notice;

/**
 * お知らせのリクエス結果.
 */
public enum NoticeResult {
    /** まだリクエストしていない. */
    NONE,

    /** バージョンアップします. */
    UPDATE_VERSION,

    /** お知らせがありません. */
    NO_UPDATE,

    /** HTTPエラー. */
    ERROR_SEARCH,

    /** お知らせは読んだ. */
    READED_NOTICE
}
