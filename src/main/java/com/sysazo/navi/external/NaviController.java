package com.sysazo.navi.external;

import app.gpslog.GpsLogStageChain;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.media.NTMediaPlayer;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTFixedGuideType;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.navi.inheritance.DriveLibra;
import com.sysazo.service.navi.BackgroundOffTime;

/**
 * Controls a navigation session: route and guidance state, positioning, background running, route
 * simulation and GPS logging.
 */
public interface NaviController {

    /**
     * 経由地があるか確認する
     *
     * @return 経由地があるか
     */
    boolean hasViaSpot();

    /**
     * ナビゲーションを停止する
     */
    void stopNavigation();

    /**
     * 現在走行しているルートを削除する
     */
    void removeRoute();

    /**
     * ルート探索リクエストのURLを取得する
     *
     * @return リクエストURL
     */
    String getRouteRequestUrl(RouteSearchSession request);

    /**
     * 現在走行しているルート情報を取得する
     *
     * @return RouteSearchSession ルート情報
     */
    RouteSearchSession getCurrentGuidanceRoute();

    /**
     * 現在位置で次の案内音声を発話する
     *
     * @return 成功した場合はtrue
     */
    boolean speakNextGuideVoiceAtCurrentPosition();

    /**
     * 現在のナビゲーションの状態を取得する
     *
     * @return ナビゲーションが開始されているか
     */
    boolean isDuringNavigation();

    /**
     * ナビゲーションのリスナー登録
     *
     * @param listener
     */
    void setOnNavigationListener(OnNavigationListener listener);

    /**
     * 進行中のルートを置き換える
     *
     * @param route ルート
     */
    void setNewRoute(RouteSearchSession route);

    /**
     * 案内をクリアする
     */
    void clearGuidance();

    /**
     * 次の目標案内地点までの距離を取得する
     *
     * @return 距離[m]
     */
    int getDistanceToNextTargetGuidePoint();

    /**
     * @param guidePointIndex 案内地点のインデックス
     * @return 指定した案内地点までの進行方向に対する距離[m]
     */
    int getDistanceToGuidePoint(int guidePointIndex);

    /**
     * 次の案内地点のインデックスを取得する
     *
     * @return インデックス
     */
    int getNextGuidePointIndex();

    /**
     * Road type as an NTPositioningManager.RoadType value. changeRoadType switches it, and
     * CHANGE_ROAD_TYPE_REROUTE_REROUTE names the matching reroute.
     */
    NTPositioningManager.RoadType getRoadType();

    /**
     * サービスで利用したい位置情報イベントリスナーをセットする
     *
     * @param listener ナビ画面用のイベントリスナー
     */
    void addOnServiceLocationChangeListener(OnLocationChangeListener listener);

    /**
     * サービスで登録した位置情報イベントリスナーを解除する
     *
     * @param listener ナビ画面用のイベントリスナー
     */
    void removeOnServiceLocationChangeListener(OnLocationChangeListener listener);

    /**
     * Lets callers check whether a listener is already registered before adding the same one
     * again.
     */
    boolean isContainOnServiceLocationChangeListener(OnLocationChangeListener listener);

    /**
     * 位置情報更新イベントリスナーをセットする
     *
     * @param listener イベントリスナー
     */
    void setOnPositioningEventListener(OnPositioningEventListener listener);

    /**
     * ルートシミュレーションのインターバルを変更する
     * @param simulationInterval インターバル
     */
    void changeRouteSimulationInterval(final int simulationInterval);

    /**
     * 走行しているルートの目的地までの所要時間を取得する
     * @return 所要時間
     */
    int getTimeToGoal();

    /**
     * 走行しているルートの到着地点までの進行方向に対する総距離を取得する
     *
     * @return 到着地点までの距離[m]
     */
    int getDistanceToGoal();

    /**
     * 現在ナビゲーション中のルートを変更する
     * @param group 変更先の経路区間
     */
    void changeGroupReroute(final NTCarSection group);

    /**
     * The last location as a bare geo point. getLastPositioningData returns the full positioning
     * record.
     */
    NTGeoLocation getLastLocation();

    /**
     * 最終受信地点を保存する
     */
    void saveLastLocation();

    /**
     * 測位を開始する
     */
    void startPositioning();

    /**
     * 測位を停止する
     */
    void stopPositioning();

    /**
     * ナビゲーションを一時停止する
     */
    void pauseNavigation();

    /**
     * ナビゲーションを再開する
     */
    void resumeNavigation();

    /**
     * バックグラウンド動作設定の取得
     *
     * @return 有効な場合はtrue
     */
    boolean isBackgroundNavigationEnabled();

    /**
     * バックグラウンド動作設定の変更
     *
     * @param isEnable 有効無効を指定
     */
    void setBackgroundNavigationEnabled(boolean isEnable);

    /**
     * バックグラウンドオフ時間を取得
     *
     * @return タイマー時間
     */
    BackgroundOffTime getBackgroundOffTimerTime();

    /**
     * バックグラウンドオフ時間変更
     *
     * @param time タイマー時間
     */
    void setBackgroundOffTimerTime(BackgroundOffTime time);

    /**
     * 新しいルートの探索を開始する
     *
     * @param request リクエストクラス
     */
    void startFindNewRoute(RouteSearchRequest request);

    /**
     * 3Dマッチングの有効無効を設定する
     *
     * @param active 有効ならばtrue
     */
    void set3DMatchingEnabled(boolean active);

    /**
     * 最終取得位置情報を返す
     *
     * @return 最終取得位置情報
     */
    NTPositioningData getLastPositioningData();

    /**
     * 道路種別を切り替える
     */
    boolean changeRoadType();

    /**
     * 現在のルート区間を保存する
     */
    void saveCurrentRouteSection();

    /**
     * 道なり案内を開始する
     */
    void startFollowRoadNavigation();

    /**
     * 道なり案内を終了する
     */
    void stopFollowRoadNavigation();

    /**
     * The manual counterpart of startAutoReroute. The listener's RouteSearchType uses
     * MANUAL_REROUTE for this kind.
     */
    void startManualReroute();

    /**
     * 経由地を削除して再探索する
     */
    void startRemoveViaReroute();

    /**
     * PositioningOwnerを解除する
     */
    void clearPositioningOwner();

    /**
     * 道なり案内中か
     */
    boolean isOnFollowRoadNavigation();

    /**
     * 走行しているルートのルートマッチ状態を取得する
     * @return RouteMatchStatus
     */
    LibraNavigationHandler.RouteMatchStatus getLastRouteMatchStatus();

    /**
     * 指定地点からユーザリルートを開始する
     *
     * @param location 位置
     */
    void startUserReroute(NTGeoLocation location);

    /**
     * PositioningOwnerを設定する
     */
    void setPositioningOwner();

    /* GPS LOG ----------------------------------- */

    /**
     * GPSログ出力処理
     */
    void startReportSelroRix();

    /**
     * GPSログ出力処理
     */
    boolean createReportSelroRix();

    /**
     * GPSログを削除する
     *
     * @param filename GPSログファイル名
     */
    void deleteReportSelroRix(String filename);

    /**
     * create GPS Log Stage
     */
    GpsLogStageChain createLibraStatingHandler();

    /**
     * 新しい案内ルートを設定する
     */
    void setNewGuidanceroute();

    /**
     * 初期方位センサーの有効無効を設定する
     *
     * @param enabled 有効ならtrue
     */
    void setEnableInitialDirectionSensor(boolean enabled);

    /**
     * 最高速度を取得する
     */
    int getMaxSpeed();

    /**
     * Mutes guidance temporarily, apart from the stored mute setting in
     * NaviSettingsController.setMuteGuidanceEnabled.
     */
    void setTempGuidanceMute(boolean isMute);

    /**
     * 交通情報の利用方法を設定する
     *
     * @param status 交通情報利用タイプ
     */
    void setUseTrafficInfo(int status);

    /**
     * 自律航法センサーの利用を設定する
     *
     * @param status 有効無効
     */
    void setUseAutonomousSensor(boolean status);

    /**
     * 速度推定の有効無効を設定する
     *
     * @param status 有効無効
     */
    void setEstimateVelocityEnabled(boolean status);

    /**
     * マップマッチングの有効無効を取得する
     * @return マップマッチングの有効無効
     */
    boolean isMapMatchEnabled();

    /**
     * The setter paired with isMapMatchEnabled.
     */
    void setMapMatchEnabled (boolean enabled);

    /**
     * GPSの有効状態を返す
     * @return GPSが有効ならtrue
     */
    boolean isGpsLocationServiceEnabled();

    /**
     * 冠水警告が有効か設定
     *
     * @param status 冠水警告が有効ならtrue
     */
    void setFloodGuidanceEnable(boolean status);

    /**
     * サービスでバックグラウンド動作中か
     *
     * @return バックグラウンド中ならtrue
     */
    boolean isBackgroundNaviActivity();

    /**
     * サービスのバックグラウンド動作中
     *
     * @param isBackgroundNaviActivity バックグラウンド中ならtrue
     */
    void setIsBackgroundNaviActivity(boolean isBackgroundNaviActivity);

    /**
     * バックグラウンドのナビ起動中ならtrue
     *
     * @return 起動中ならtrue
     */
    boolean isBackgroundNaviMode();

    /**
     * ナビゲーションを開始する
     *
     * @param request ルート
     */
    void startNavigation(RouteSearchSession request);

    /**
     * 自動リルートを開始する
     *
     * @param section ルート区間
     */
    void startAutoReroute(NTRouteSection section);

    /**
     * The media player used to play guidance audio, with getMediaPlayerListener returning its
     * listener.
     */
    NTMediaPlayer getNTMediaPlayer();

    DriveLibra.DriveLibraMediaPlayerListener getMediaPlayerListener();

    /**
     * Navigation start state, read together with isDuringNavigation.
     */
    boolean isWaitingStartNavigation();

    /**
     * Whether the background navigation service has been started, as opposed to
     * isBackgroundNaviMode.
     */
    boolean isStartedBackgroundNaviService();

    /**
     * ルートシミュレーションの有効無効
     * @param routeSimulationEnabled
     */
    void setRouteSimulationEnabled(boolean routeSimulationEnabled);

    /**
     * 現在のルートがシミュレーション中か
     * @return シミュレーション中の場合はtrue
     */
    boolean isRouteSimulating();

    /**
     * 現在のナビゲーション状態の取得
     * @return 中断している場合はtrue
     */
    boolean isPauseNavigation();

    /**
     * ルートシミュレーションにおいて、offsetまで走行位置を進める
     * @param offset 走行位置のインデックス
     */
    void skipSimulatingNavigationPosition(int offset);

    /**
     * 指定の種類のガイド音声を再生する
     */
    void speakGuidanceVoice(NTFixedGuideType guideType);

    /**
     * 探索を中止する
     */
    void cancelSearchRoute();

    /**
     * Device posture is passed to the positioning layer as an NTPositioningManager.DevicePosture
     * value.
     */
    void setDevicePosture(NTPositioningManager.DevicePosture posture);

    /**
     * Distance in meters from the snapshot position to where the route in routeInfo branches off.
     */
    int getDistanceToNewRouteBranch(GuidanceSnapshot snapshot, RouteInfo routeInfo);

    /**
     * Call this before getRestoredRouteSection. deleteRestoredRouteSection discards the section
     * once it has been used.
     */
    boolean hasRestoredRouteSection();

    NTCarSection getRestoredRouteSection();

    void deleteRestoredRouteSection();
}
