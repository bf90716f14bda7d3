/*
 * Handles flood warnings during route guidance. On guidance updates, at most once per five
 * minutes, it finds the next guide point on the selected route that carries flood info and asks
 * the contents manager for the weather level at that point's start and end coordinates. When the
 * resulting level reaches the flood threshold, it places flood markers and tells the navi
 * controller whether to announce flooding. start and onRerouteCompleted capture the route's
 * guidance result, updateGuide runs the throttled lookup, onWeatherLevelSearchFinish receives the
 * level, and stop and onPause halt the search. The marker list, the last search time and the
 * one-time analytics flag are the state these methods share.
 */
package com.sysazo.map.helper.contents;

import com.sysazo.app.NaviApplication;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTFloodInfo;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceView;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.widget.MapMarker;
import com.sysazo.navi.external.NaviController;
import com.sysazo.navi.setting.NaviSetting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

/**
 * 地図画面の冠水情報アイコン表示制御を行うクラス.
 */
public class FloodGuideHelper {

    /**
     * Pairs a placed marker with the style it was drawn in. NONE is only the field's initial
     * value, because the constructor always replaces it.
     */
    private class FloodMarker {
        private FloodMarkerType markerType = FloodMarkerType.NONE;
        private MapMarker mapMarker = null;

        FloodMarker(boolean bDisp, MapMarker m) {
            // true marks the announced style (VISIBLE), and false marks the translucent style
            // (TRANSRATE).
            if (bDisp) {
                markerType = FloodMarkerType.VISIBLE;
            } else {
                markerType = FloodMarkerType.TRANSRATE;
            }
            mapMarker = m;
        }
        MapMarker getMapMarker() {
            return mapMarker;
        }
        FloodMarkerType getType() {
            return markerType;
        }
    }

    private enum FloodMarkerType {
        NONE,
        TRANSRATE,
        VISIBLE
    }

    /** タイマー時間. */
    private final int TIMER_INTERVAL = 5 * 60 * 1000; //5分

    /** 冠水とみなすレベル. */
    private final int FLOOD_LEVEL = 4;

    /** 最終検索時間. */
    private long mLastSearchTime = 0;

    /** マップコンテキスト*/
    private MapContext mMapContext;

    /** 案内結果*/
    private NTNvGuidanceResult mSearchResult;

    /** 冠水マーカーリスト*/
    private ArrayList<FloodMarker> mShowMarkerList = null;

    /**
     * Set by start and cleared by stop or after the analytics event is sent, so the event goes out
     * at most once per guidance start.
     */
    private boolean mIsFirstAnnounceSetting = false;

    /**
     * コンストラクタ.
     * @param mapTask マップコンテキスト
     */
    public FloodGuideHelper(MapContext mapTask) {
        mMapContext = mapTask;
    }

    /**
     * 案内停止時処理.
     * 検索を停止し、案内設定と冠水マーカーをリセットする。
     */
    public void stop() {
        // Besides stopping the search, this disables flood guidance on the navi controller and
        // removes every flood marker.
        mMapContext.getContentsManager().stopRainfallSearch();
        mIsFirstAnnounceSetting = false;

        // 前回データ破棄
        setFloodEnabled(false);
        removeMarker();
    }

    /**
     * ルート再探索完了時処理.
     * @param  result ルート探索結果
     */
    public void onRerouteCompleted(RouteSearchSession result) {
        mMapContext.getContentsManager().stopRainfallSearch();
        // Only the guidance result is replaced; mLastSearchTime is kept, so the next lookup on the
        // new route waits out the rest of the current interval.
        initGuideInfo(result);
    }

    /**
     * 案内開始時処理.
     */
    public void start() {
        // A zero timestamp means the first updateGuide call passes the five-minute check and
        // searches immediately.
        mLastSearchTime = 0;
        mIsFirstAnnounceSetting = true;
        initGuideInfo(mMapContext.getNaviController().getCurrentGuidanceRoute());
    }

    /**
     * 案内表示毎の処理.
     * @param guideView 案内情報
     */
    public void updateGuide(GuidanceView guideView) {
        // 定期タイマー制御
        long systemTime = System.currentTimeMillis();
        // TIMER_INTERVAL is 300000 ms. For example, with the last search at time t, a call at t
        // plus 4 minutes returns here and a call at t plus 5 minutes goes on.
        if (systemTime - mLastSearchTime < TIMER_INTERVAL) {
            // タイマー未処理
            return;
        }
        // The timestamp is updated before the lookup, so a call that finds no flood info still
        // waits a full interval before trying again.
        mLastSearchTime = systemTime;

        NTFloodInfo info = getFloodInfo(guideView);
        // stop also clears mIsFirstAnnounceSetting, so if this path runs first, a flood found
        // later in the same guidance sends no analytics event.
        if (info == null) {
            // 情報なし
            stop();
            return;
        }

        // The list holds zero, one or two points in start-then-end order; a missing end is
        // skipped, and the millisecond latitude and longitude are copied into new NTGeoLocation
        // objects.
        List<NTGeoLocation> locationList = new ArrayList<NTGeoLocation>();
        if (info.getStartLocation() != null) {
            locationList.add(
                    new NTGeoLocation(info.getStartLocation().getLatitudeMillSec()
                    , info.getStartLocation().getLongitudeMillSec()));
        }
        if (info.getEndLocation() != null) {
            locationList.add(
                    new NTGeoLocation(info.getEndLocation().getLatitudeMillSec()
                            , info.getEndLocation().getLongitudeMillSec()));
        }

        // 情報取得
        mMapContext.getContentsManager().searchRainfallInfo(mMapContext, locationList);
    }

    /**
     * 一時停止.
     * 冠水情報の検索を停止する。
     */
    public void onPause() {
        // Markers and the timer are left as they are; onResume zeroes the timer so the search
        // restarts on the next update.
        mMapContext.getContentsManager().stopRainfallSearch();
    }

    /**
     * 再開.
     * 一時停止で止めた冠水情報の検索を、次の案内更新ですぐに行う。
     */
    public void onResume() {
        mLastSearchTime = 0;
    }


    /**
     * 冠水レベル検索完了時処理.
     * @param locationList 冠水開始地点,終了地点の座標リスト
     * @param level 冠水レベル
     */
    public void onWeatherLevelSearchFinish(List<NTGeoLocation> locationList, int level) {
        // For -1 the markers are cleared here, and because -1 is also below FLOOD_LEVEL, the code
        // below disables guidance and removes markers again with the same result.
        if (-1 == level) {
            // 無効とみなす
            setFloodEnabled(false);
            removeMarker();
        }

        // 道路情報調査
        boolean bCheck = false;
        // Levels of 4 and above count as flooded; for example, 3 removes markers and 5 places
        // them.
        if (FLOOD_LEVEL <= level) {
            // 冠水点と判断
            bCheck = true;
        }

        // 設定を取得
        boolean bGuide = NaviSetting.getInstance(mMapContext).isFloodAnnounceGuidanceEnabled();
        // Announcing needs both a flood and the user setting turned on. When the setting is off,
        // markers are still drawn, but in the translucent style.
        if (true == bGuide) {
            setFloodEnabled(bCheck);
        } else {
            setFloodEnabled(false);
        }

        // マーカ処理
        if (bCheck) {
            // 冠水あり
            addMarker(bGuide, locationList);
        } else {
            // 冠水マーカ無し
            removeMarker();
        }
    }


    /**
     * 案内情報初期化処理
     * @param result ルート探索結果
     */
    private void initGuideInfo(RouteSearchSession result) {
        // Clearing first means a null session or route leaves no guidance result, so getFloodInfo
        // returns null until the next successful init.
        mSearchResult = null;
        setFloodEnabled(false);

        if (result == null) {
            return;
        }

        // Uses only the route for the currently selected priority.
        RouteResultStore route = result.getRouteByPriority(result.getSelectedPriority());
        if (route == null) {
            return;
        }

        // 情報一時保存
        mSearchResult = route.getGuidanceResult();
    }

    //=============================================================================================
    // マーカ
    //=============================================================================================
    /**
     * 冠水マーカーを削除する.
     */
    private void removeMarker() {
        // Each marker is removed from the marker manager and the list is then emptied; the list
        // object itself is kept for the next addMarker.
        if (mShowMarkerList != null && mShowMarkerList.size() > 0) {
            Iterator<FloodMarker> iterator = mShowMarkerList.iterator();
            while (iterator.hasNext()) {
                FloodMarker HightMarkerInfo = iterator.next();
                mMapContext.getMarkerManager().removeMarker(HightMarkerInfo.getMapMarker());
            }
            mShowMarkerList.clear();
        }
    }

    /**
     * マーカーを作成する.
     * 既存のマーカーは削除してから生成する
     * @param bNotifi 案内するかどうか
     * @param mLocationList 冠水開始地点,終了地点の座標リスト
     */
    private void addMarker(boolean bNotifi, List<NTGeoLocation> mLocationList) {
        // Any markers already shown are replaced rather than added to.
        if (mShowMarkerList != null && mShowMarkerList.size() > 0) {
            removeMarker();
        }

        // 生成
        if (mShowMarkerList == null) {
            mShowMarkerList = new ArrayList<FloodMarker>();
        }

        int resId = 0;
        // The full icon is used when flooding will be announced and the translucent icon when it
        // will not.
        if (bNotifi) {
            resId = R.drawable.map_trafficicon_flood;
        } else {
            resId = R.drawable.map_trafficicon_flood_translucence;
        }

        Iterator<NTGeoLocation> iterator = mLocationList.iterator();
        while (iterator.hasNext()) {
            NTGeoLocation location = iterator.next();

            MapMarker puddleMarker = new MapMarker(
                    mMapContext
                    , MapMarkerType.FLOOD
                    , resId
                    , location);
            mMapContext.getMarkerManager().addMarker(puddleMarker);

            // One marker is created per location, so a start and end point give two markers
            // tracked together.
            mShowMarkerList.add(new FloodMarker(bNotifi, puddleMarker));
        }
    }

    /**
     * 冠水検知点情報を取得.
     * @param guideView 案内表示
     * @return 冠水検知点情報
     */
    private NTFloodInfo getFloodInfo(GuidanceView guideView) {
        if (null == guideView) {
            // 無効
            return null;
        }

        if (null == mSearchResult) {
            // 無効
            return null;
        }

        // 内部管理は０オリジンのため１減らす
        int startIndex = 0;
        // For example, a current index of 3 starts the search at 2, while index 0 stays at 0
        // instead of becoming -1.
        if (0 != guideView.getCurrentIndex()) {
            startIndex = guideView.getCurrentIndex() - 1;
        }
        // 次の案内地点を検索
        int nextIndex = mSearchResult.getNextFloodGpIndex(startIndex);
        // -1 means the stored guidance result has no flood guide point from startIndex on.
        if (-1 == nextIndex) {
            // 無効
            return null;
        }

        // 情報取得
        GuidanceInfo guidanceInfo = guideView.getGuidanceInfo(nextIndex);
        // The index comes from the stored guidance result but is looked up in the guide view, so
        // both must describe the same route.
        if (null == guidanceInfo) {
            // 無効
            return null;
        }

        GuidePoint guidePoint = guidanceInfo.getGuidePoint();
        if (null == guidePoint) {
            // 無効
            return null;
        }

        NTFloodInfo floodInfo = guidePoint.getFloodInfo();
        if (null == floodInfo) {
            // 無効
            return null;
        }

        return floodInfo;
    }

    //=============================================================================================
    // 冠水情報案内受け渡し
    //=============================================================================================
    /**
     * 案内情報を設定する.
     * @param enable 案内有効・無効
     */
    private void setFloodEnabled(boolean enable) {
        // The event is sent only the first time guidance is turned on after start, and the flag is
        // then cleared.
        if (mIsFirstAnnounceSetting && enable) {
            // ターゲットが検知された場合は、今回ナビの開始時に限り1度だけ、冠水案内設定がONである事ログを送信する。
            AnalyticsHub.trackEvents(mMapContext, new ActionLogEvent.ActionLogEventBuilder("冠水地点案内").setAction("冠水地点案内設定をON").setLabel("ON").setValue(0).build());
            mIsFirstAnnounceSetting = false;
        }

        // The navi controller comes from the application; if it is null, nothing is applied,
        // although the analytics event above may already have been sent.
        NaviController navigateTask = ((NaviApplication)mMapContext.getActivity().getApplication()).getNaviController();
        if (navigateTask != null) {
            navigateTask.setFloodGuidanceEnable(enable);
        }
    }
}
