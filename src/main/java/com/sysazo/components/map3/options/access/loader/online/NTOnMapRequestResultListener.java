package com.sysazo.components.map3.options.access.loader.online;

/**
 * ローダーのリクエスト結果を受け取るリスナ. キャンセルは通知しない.
 */
public interface NTOnMapRequestResultListener {

    /**
     * リクエストが成功した.
     */
    void onRequestSuccess();

    /**
     * リクエストが失敗した(未接続、タイムアウトを含む).
     */
    void onRequestFailure();
}
