package com.sysazo.trafficmap.net;

import com.sysazo.net.ContentsErrorValue;
import com.sysazo.trafficmap.data.json.StateDataJson;
import com.sysazo.trafficmap.param.TrafficMapParameter;

import java.util.ArrayList;

/**
 * 渋滞状況検索時に呼ばれるリスナ. <br>
 *
 */
public interface TrafficMapStateSearchListener {

    /**
     * 検索開始通知.
     */
    void onSearchStart();

    /**
     * 渋滞情報検索警告通知.
     *
     * @param warning 警告コード
     */
    void onSearchWarning(int warning);

    /**
     * 検索成功通知.
     *
     * @param param  検索パラメータ
     * @param result 検索結果
     */
    void onSearchFinish(StateDataJson result, TrafficMapStateParameter param);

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

    /**
     * 地図のパラメータを探すリスナ.
     *
     * @return 地図のパラメータリスト
     */
    ArrayList<TrafficMapParameter> findMapParameter();
}
