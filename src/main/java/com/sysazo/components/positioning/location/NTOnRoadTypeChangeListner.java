/*
 * Declares the callback that reports the result of switching between ordinary and toll roads. It
 * also holds an enum that maps the positioning engine's integer result codes 0 to 3 to constants.
 */
package com.sysazo.components.positioning.location;

import androidx.annotation.Nullable;

/**
 * 一般道/有料道路変更の結果を受け取るリスナ
 */
public interface NTOnRoadTypeChangeListner {

    /**
     * 一般道/有料道路変更の結果
     */
    enum OnRoadTypeChangeResult {
        /** 変更に成功した */
        SUCCESS(0),
        /** 変更先の道路が見つからない */
        NOT_FOUND(1),
        /** 変更処理中 */
        PROCESSING(2),
        /** 変更できない */
        DISABLE(3);

        private final int mValue;

        OnRoadTypeChangeResult(int value) {
            mValue = value;
        }

        /**
         * 測位エンジンの結果コードから変換する。該当なしの場合は null。
         */
        @Nullable
        public static OnRoadTypeChangeResult get(int value) {
            // Linear scan over the four constants. A code outside 0 to 3, such as -1 or 4, falls
            // through to null, so implementations of notifyChangeRoadTypeStatus must handle a null
            // result.
            for (OnRoadTypeChangeResult result : values()) {
                if (result.mValue == value) {
                    return result;
                }
            }
            return null;
        }
    }

    /**
     * 一般道/有料道路変更の結果を通知する
     *
     * @param result 結果
     */
    void notifyChangeRoadTypeStatus(@Nullable OnRoadTypeChangeResult result);
}
