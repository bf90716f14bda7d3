package com.sysazo.contents.data.internal.spot.detail;

/**
 * 情報の取得状態。
 */
public enum AdditionalDataState {

    /**
     * Set by AdditionalSpotData when it is built without a Spot object.
     */
    UNKNOWN,      // 未定
    SUCCESS,      // 正常
    SEARCH_ERROR, // 検索エラー
    SEARCH_NONE   // 検索なし

}
