/*
 * Groups two positioning2 enums: the outcome of a cache size change, and an error type carrying an
 * integer code.
 */
package com.sysazo.components.positioning2.location;

/**
 * 測位(positioning2)の結果とエラーの種別
 */
public final class NTPositioning {

    private NTPositioning() {
    }

    public enum CacheSizeChangeResult {
        /** 変更に成功した場合 */
        SUCCESS,
        /** キャッシュファイルの操作に失敗した場合 */
        FILE_ERROR,
        /** その他のエラーで失敗した場合 */
        ERROR,
    }

    public enum PositioningErrorType {

        /**
         * GPS_ERROR alone has code 2 and NONE has 0; the five change-road and MFORMAT errors all
         * share code 1, so errorCode alone cannot tell them apart.
         */
        GPS_ERROR(2),
        CHANGE_ROAD_NOT_FOUND(1),
        CHANGE_ROAD_PROCESSING(1),
        CHANGE_ROAD_DISABLE(1),
        FAILED_MFORMAT_REQUEST(1),
        FAILED_SAVE_MFORMAT_CACHE(1),
        NONE(0);

        public final int errorCode;

        private PositioningErrorType(int errorCode) {
            this.errorCode = errorCode;
        }

    }
}
