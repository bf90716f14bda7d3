package com.sysazo.components.positioning.location;

/**
 * 測位結果Listener.
 */
public interface NTPositioningListener {

    /**
     * エラー測位時.
     */
    enum ERR_POSSYSTEM {
        /** DRSrvの初期化に失敗. */
        INIT_DR,
        /** MMモジュールの初期化に失敗. */
        INIT_MM,
        /** linkidからmeshidの取得に失敗. */
        GET_MESHID;
    }

    /**
     * 測位結果通知.
     * @param posData 測位結果
     */
    void onUpdateLocation(NTPositioningData posData);

    /**
     * 測位タイムアウト通知.
     * @param isGpsTimeout GPSタイムアウト状態かどうか
     */
    void onLocationTimeout(boolean isGpsTimeout);

    /**
     * エラー通知.(測位系).
     * @param type エラーコード
     */
    void onErrorPosSystem(ERR_POSSYSTEM type);

    /**
     * エラー通知.(測位キャッシュの精度).
     * @param accuracy 精度
     */
    void onErrorMFormatCache(int accuracy);

    /**
     * 測位開始通知.
     */
    void onErrorGpsUpdateStarted();
}
