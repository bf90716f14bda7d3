package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.online.traffic.value.NTTrafficResponse.NTTrafficFromatType;

import java.util.List;

/**
 * 交通情報のローダー.
 */
@Deprecated
public interface INTTrafficLoader {

    /**
     * 交通情報の取得要求.
     *
     * @param drawMeshList 対象メッシュ一覧
     * @param isVics       VICS情報を取得するか
     * @param isProbe      プローブ情報を取得するか
     * @param time         取得時刻
     * @return 要求を受け付けたら true
     */
    boolean postTraffic(List<String> drawMeshList, boolean isVics, boolean isProbe, String time);

    /**
     * 取得結果リスナ設定.
     *
     * @param requestListener リスナ
     */
    void setTrafficRequestListener(NTTrafficRequestListener requestListener);

    /**
     * 一時停止.
     */
    void onPause();

    /**
     * 破棄.
     */
    void onDestroy();

    /**
     * 取得結果リスナ.
     */
    interface NTTrafficRequestListener {

        /**
         * 交通情報データ.
         */
        void putTraffic(String tileKey, byte[] trafficData);

        /**
         * 種別ごとの渋滞データ.
         */
        void putTrafficJum(String tileKey, NTTrafficFromatType type, byte[] trafficData);

        /**
         * 全データの受け渡し後の成功通知.
         */
        void onSuccess(List<String> tileKeyList, String time);

        void onFailure(List<String> tileKeyList);

        void onCancel(List<String> tileKeyList);
    }
}
