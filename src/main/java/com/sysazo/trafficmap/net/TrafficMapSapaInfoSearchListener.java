package com.sysazo.trafficmap.net;

import com.sysazo.net.ContentsErrorValue;
import com.sysazo.trafficmap.data.json.SapaInfoJson;

/**
 * サパ情報検索リスナ.
 *
 */
public interface TrafficMapSapaInfoSearchListener {

    /**
     * 検索開始通知.
     */
    void onSearchStart();

    /**
     * 検索終了通知.
     *
     * @param result 検索結果
     * @param isRead キャッシュ読み込みフラグ
     */
    void onSearchFinish(SapaInfoJson result, boolean isRead);

    /**
     * 検索キャンセル通知.
     */
    void onSearchCancel();

    /**
     * コンテンツエラー通知.
     *
     * @param error エラー種別値
     */
    void onSearchContentsError(ContentsErrorValue error);

    /**
     * 失敗通知.
     */
    void onSearchFailure();
}
