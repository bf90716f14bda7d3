package com.sysazo.components.navi.navigation;

import androidx.annotation.Nullable;

import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.routesearch.guidance.NTGuideLandmarkInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherAlertInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherForecastInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherSuddenRainInfo;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;

import java.util.ArrayList;

/**
 * ナビゲーションに関する動作を受け取るリスナ。
 */
public interface NTNavigationListener {
    /**
     * ナビゲーションが開始された時に呼び出されるメソッド。
     */
    void onNavigationStarted();

    /**
     * ナビゲーションが再開された時に呼び出されるメソッド。
     */
    void onNavigationResumed();

    /**
     * ナビゲーションの準備が完了した時に呼び出されるメソッド。
     */
    void onNavigationPrepared();

    /**
     * ナビゲーションの状態が更新された時に呼び出されるメソッド。
     *
     * @param navigationStatus 現在の状態
     */
    void onNavigationStatusChanged(NTNavigationStatus navigationStatus);

    /**
     * ナビゲーションが正常に終了した時に呼び出されるメソッド。
     */
    void onNavigationFinished();

    /**
     * ナビゲーションが異常終了した時に呼び出されるメソッド。
     *
     * @param errType 異常の種類
     */
    void onNavigationError(NTNavigationErrType errType);

    /**
     * ルートのセクション切り替え時に呼び出されるメソッド。
     *
     * @param currentSection 新しいセクション
     */
    void onRouteSectionChanged(NTRouteSection currentSection);

    /**
     * ターゲットに近づいた時に呼び出されるメソッド。
     *
     * @param distance ターゲットとの距離（m）
     * @param sound    音声案内
     */
    void onApproachTargetGuide(int distance, @Nullable String sound);

    /**
     * Called when navigation pauses. PAUSE_REASON_UNKNOWN stands for any reason other than user
     * control or reaching the end of an outdoor floor.
     */
    void onPauseNavigation(int distance, NTNavigationPauseReason reason);

    /**
     * 案内メディアリストを受け取った時に呼び出されるメソッド
     *
     * @param playMediaList PlayMediaの配列
     */
    void onPlayMediaList(ArrayList<NTPlayMedia> playMediaList);

    /**
     * 道路種別の変更が要求された時に呼び出されるメソッド。
     *
     * @param section 切り替え後のセクション
     */
    void onRequestChangeRoadType(NTRouteSection section);

    /**
     * FollowRoadが要求された時に呼ばれるメソッド。
     *
     * @param section followRoad実施セクション
     */
    void onRequestFollowRoad(NTRouteSection section);

    /**
     * ルートチェックが要求された時に呼ばれるメソッド。
     *
     * @param request ルートチェックパラメータ
     */
    void onRequestRouteCheck(RouteSearchRequest request);

    /**
     * 一時停止から復帰時によばれる。
     *
     * @param distance resumeからのdistance
     */
    void onResumeNavigation(int distance);

    /**
     * Both flags are positional, so an implementation that swaps them silently exchanges their
     * meanings.
     */
    void onUpdateDepartureGuidance(boolean departureShown, boolean hasDepartureLandmarks);

    /**
     * 案内情報を受け取った時に呼び出されるメソッド。
     */
    void onUpdateGuidanceInformation();

    /**
     * ランドマーク情報を受け取った時に呼び出されるメソッド。
     *
     * @param info ランドマーク情報
     */
    void onUpdateLandmarkInformation(ArrayList<NTGuideLandmarkInfo> info);

    /**
     * 目的地天気情報を受け取った時に呼び出されるメソッド。
     *
     * @param info 目的地天気情報
     */
    void updatedDestinationWeatherGuidanceInfo(NTWeatherForecastInfo info);

    /**
     * 急な雨の天気情報を受け取った時に呼び出されるメソッド。
     *
     * @param info 急な雨の天気情報
     */
    void updatedSuddenRainWeatherInfo(NTWeatherSuddenRainInfo info);

    /**
     * 天気警報情報を受け取った時に呼び出されるメソッド。
     *
     * @param info 天気警報情報
     */
    void updatedWeatherAlertInfo(NTWeatherAlertInfo info);

    /**
     * ナビゲーションの状態
     */
    enum NTNavigationStatus {
        /** なし */
        NAVIGATION_STATUS_NONE,
        /** ナビ停止中 */
        NAVIGATION_STATUS_IDLE,
        /** 準備 */
        NAVIGATION_STATUS_PREPARE,
        /** ルート上 */
        NAVIGATION_STATUS_ON_ROUTE,
        /** ルート付近 */
        NAVIGATION_STATUS_NEAR_ROUTE,
        /** オフルート */
        NAVIGATION_STATUS_OFF_ROUTE,
        /** 未知の状態  */
        NAVIGATION_STATUS_UNKNOWN
    }

    /**
     * エラーの種別
     */
    enum NTNavigationErrType {
        /**
         * Neutral value that reports no error. Every other constant names a cause of abnormal
         * termination, and ERROR_UNKNOWN covers causes not listed.
         */
        ERROR_NONE,
        /** ユーザーによる停止 */
        ERROR_USERSTOP,
        /** ルートエラー */
        ERROR_ROUTEERROR,
        /** コース外 */
        ERROR_OUTOFROUTE,
        /** heapメモリがない */
        ERROR_HEAPMEMORY,
        /** 未知の種別 */
        ERROR_UNKNOWN
    }

    /**
     * 一時停止の理由
     */
    enum NTNavigationPauseReason {
        /** ユーザー操作 */
        PAUSE_REASON_USERCONTROL,
        /** 屋外フロア終端到着 */
        PAUSE_REASON_ENDOFOUTDOORFLOOR,
        /** 不明 */
        PAUSE_REASON_UNKNOWN
    }
}
