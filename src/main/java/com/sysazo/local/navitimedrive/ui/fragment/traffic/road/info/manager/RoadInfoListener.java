package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.manager;

import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

/**
 * Search callbacks. Start fires only while the cache is empty, and completion hands over the
 * manager's own cache instance.
 */
public interface RoadInfoListener {
    /**
     * 交通情報取得開始時コールバック.
     */
    void onSearchStart();

    /**
     * 交通情報取得完了時コールバック.
     *
     * @param cache 取得情報
     */
    void onSearchComplete(RoadInfoCache cache);

    /**
     * 通信エラー時コールバック.
     *
     * @param status 発生エラーステータス
     */
    void onSearchHttpFail(HttpErrorStatus status);

    /**
     * コンテンツエラー発生時コールバック.
     *
     * @param error 発生コンテンツエラー
     */
    void onSearchContentsFail(ContentsErrorValue error);
}
