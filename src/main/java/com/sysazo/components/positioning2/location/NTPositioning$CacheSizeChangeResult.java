package com.sysazo.components.positioning2.location;

/**
 * Public result of a cache size change. OTHER_ERROR from the cache layer is reported as ERROR.
 */
public enum NTPositioning$CacheSizeChangeResult {
    /** 変更に成功した場合 */
    SUCCESS,
    /** キャッシュファイルの操作に失敗した場合 */
    FILE_ERROR,
    /** その他のエラーで失敗した場合 */
    ERROR,
}
