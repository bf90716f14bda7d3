/*
 * Stores and reads the data expansion status as an integer code in the preferences under a single
 * key, and maps it to and from the DataCompositionStatus enum.
 */
package com.sysazo.trafficmap.service;

import android.content.Context;

import com.sysazo.trafficmap.util.TrafficMapPreferencesUtils;

/**
 * データ更新状況を管理するマネージャー
 *
 */
public class InitializeStateManager {

    /** 状態保持のキー */
    static final String KEY_STATUS = "status";

    /**
     * データ更新状況取得
     *
     * @param context コンテキスト
     * @return データ更新状況
     */
    public static DataCompositionStatus getStatus(final Context context) {
        // When nothing is stored, NONE's code is passed as the default. A stored code that matches
        // no constant gives null, so callers must handle null.
        return DataCompositionStatus.getStatus(
                TrafficMapPreferencesUtils.get(context, KEY_STATUS, DataCompositionStatus.NONE.getCode()));
    }

    /**
     * データ更新状況設定
     *
     * @param context コンテキスト
     * @param status データ更新状況
     */
    public static void setStatus(final Context context, final DataCompositionStatus status) {
        // status must not be null, because its code is read directly.
        TrafficMapPreferencesUtils.set(context, KEY_STATUS, status.getCode());
    }

    /**
     * データ更新状況
     *
     */
    public static enum DataCompositionStatus {
        /** なし */
        NONE(0),
        /** 展開中の状態 */
        INITIALIZING(1),
        /** 展開完了の状態 */
        INITIALIZED(2);

        final int mCode;

        private DataCompositionStatus(final int code) {
            mCode = code;
        }

        /**
         * Searches the three constants by code in a linear scan; an unknown code returns null.
         */
        final static DataCompositionStatus getStatus(final int code) {
            for (final DataCompositionStatus status : values()) {
                if (status.getCode() == code) {
                    return status;
                }
            }
            return null;
        }

        int getCode() {
            return mCode;
        }

    }
}
