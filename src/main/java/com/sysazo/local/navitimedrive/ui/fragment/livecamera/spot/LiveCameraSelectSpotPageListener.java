package com.sysazo.local.navitimedrive.ui.fragment.livecamera.spot;

import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo;

/**
 * LiveCameraSelectSpotPage用のリスナー
 *
 */
interface LiveCameraSelectSpotPageListener {
    /**
     * スポットを選択
     *
     * @param spotInfo スポット情報
     */
    void onSpotSelect(LiveCameraSpotInfo spotInfo);

    /**
     * スポット一覧検索完了
     *
     * @param latestSpotInfo 最新データのスポット情報
     */
    void onSearchComplete(LiveCameraSpotInfo latestSpotInfo);
}
