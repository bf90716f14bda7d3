/*
 * Result values a cache size change can report: success, a missing or broken MF file, or any other
 * error.
 */
package com.sysazo.components.facade.cache;

public enum NTMapCacheSizeChanger$NTChangeCacheSizeResultListener$NTChangeCacheSizeResult {
        /** 成功 */
        SUCCESS,
        /** MFファイルが無い、あるいは壊れている場合 */
        MF_FILE_ERROR,
        /** その他のエラー */
        MF_OTHER_ERROR
    }
