/*
 * Keeps the stop-line positions of the selected route and draws map markers for the next few as
 * guidance advances. initStopSignPointList must run first: it walks the guidance result from the
 * first guide point through getNextGpIndex and records every stop line together with the index of
 * its guide point. updateStopSignGuide then removes all stop-sign markers and, when the map
 * setting allows, adds at most three starting at the first recorded stop line whose guide point is
 * not behind the current one. onDestroy empties the list and removes the markers.
 */
package com.sysazo.map.helper.contents;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.map.MapContext;
import com.sysazo.map.manager.MarkerManager;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.MapMarkerUtils;
import com.sysazo.map.setting.MapSetting;

import java.util.ArrayList;
import java.util.List;

public class StopSignGuideHelper {

    //同時に表示する停止線マーカーの最大数
    private static final int MAX_STOP_SIGN_DISPLAY_COUNT = 3;
    private final MapContext mMapContext;
    private final MarkerManager mMarkerManager;
    //停止線を持つGuide Pointのリスト
    private final List<StopSignGuidePointData> mStopSignPointList;

    public StopSignGuideHelper(MapContext context, MarkerManager manager) {
        mMapContext = context;
        mMarkerManager = manager;
        mStopSignPointList = new ArrayList<>();
    }

    /**
     * Clears the list first, so a repeated call replaces the earlier data, and a null session,
     * missing route or missing guidance result leaves the list empty. Guide points of type 1 or 2
     * are skipped.
     */
    public void initStopSignPointList(RouteSearchSession session) {
        mStopSignPointList.clear();
        if (session == null) return;
        RouteResultStore resultStore = session.getRouteByPriority(session.getSelectedPriority());
        if (resultStore == null) return;
        NTNvGuidanceResult guidanceResult = resultStore.getGuidanceResult();
        if (guidanceResult == null) return;
        // The first guide point is handled before the loop because the loop advances with
        // getNextGpIndex before reading a point.
        int gpIndex = guidanceResult.getFirstGpIndex();
        NTGpInfo gpInfo = guidanceResult.getGpInfo(gpIndex);
        //種別1・2以外のGuide PointのみStopSignデータを利用
        if (gpInfo != null && gpInfo.getGuidePointType() != 1 && gpInfo.getGuidePointType() != 2) {
            List<NTGpInfo.NTStopLineInfo> stopSignList = gpInfo.getStopLineList();
            //StopSignデータが存在する場合のみリストに追加
            if (!stopSignList.isEmpty()) {
                for (NTGpInfo.NTStopLineInfo info : stopSignList) {
                    mStopSignPointList.add(new StopSignGuidePointData(gpIndex, info.getLocation()));
                }
            }
        }
        // The walk stops when getNextGpIndex returns -1; stop lines are appended in walk order,
        // several per guide point when it has more than one.
        while (gpIndex != -1) {
            gpIndex = guidanceResult.getNextGpIndex(gpIndex);
            if (gpIndex != -1) {
                gpInfo = guidanceResult.getGpInfo(gpIndex);
                if (gpInfo != null && gpInfo.getGuidePointType() != 1 && gpInfo.getGuidePointType() != 2) {
                    List<NTGpInfo.NTStopLineInfo> stopSignList = gpInfo.getStopLineList();
                    if (!stopSignList.isEmpty()) {
                        for (NTGpInfo.NTStopLineInfo info : stopSignList) {
                            mStopSignPointList.add(new StopSignGuidePointData(gpIndex, info.getLocation()));
                        }
                    }
                }
            }
        }
    }

    public void onDestroy() {
        mStopSignPointList.clear();
        //StopSign種別のマーカーをすべて削除
        mMarkerManager.removeMarkerType(MapMarkerType.STOP_SIGN);
    }

    /**
     * Markers are removed before any early return, so turning the setting off or reaching the last
     * stop line also clears what was drawn.
     */
    public void updateStopSignGuide(LibraBasicNavigationViewHelper.GuidanceView helper) {
        //表示中の停止線マーカーを削除
        mMarkerManager.removeMarkerType(MapMarkerType.STOP_SIGN);
        //停止線アイコンを非表示に設定している場合は処理しない。
        MapSetting mapSetting = MapSetting.getInstance(mMapContext);
        if (!mapSetting.isStopSigneEnabled()) return;
        if (mStopSignPointList.isEmpty()) return;
        //進行中のGuide Point以降にある最初の停止線インデックスを取得
        int nextDrawIndex = getLatestStopSignPointIndex(helper.getCurrentIndex());
        //以降に停止線がない場合は処理しない
        if (nextDrawIndex < 0) return;
        //描画する範囲は最大MAX_STOP_SIGN_DISPLAY_COUNT件分とする
        final int drawSize = (nextDrawIndex + MAX_STOP_SIGN_DISPLAY_COUNT > mStopSignPointList.size())
                ? mStopSignPointList.size() : nextDrawIndex + MAX_STOP_SIGN_DISPLAY_COUNT;
        StopSignGuidePointData data;
        // drawSize caps the range at three entries or the list end: with 5 entries and a start of
        // 3, the limit is min(3 + 3, 5) = 5, so entries 3 and 4 are drawn.
        for (; nextDrawIndex < drawSize; nextDrawIndex++) {
            data = mStopSignPointList.get(nextDrawIndex);
            mMarkerManager.addMarker(MapMarkerUtils.createStopSignMarker(mMapContext, data.mLocation));
        }
    }

    /**
     * Returns the list position of the first entry, in walk order, whose guide point index is at
     * least currentIndex, or -1 when none is.
     */
    private int getLatestStopSignPointIndex(int currentIndex) {
        for (StopSignGuidePointData stopSignGuidePointData : mStopSignPointList) {
            if (currentIndex <= stopSignGuidePointData.mIndex) {
                // StopSignGuidePointData does not override equals, so indexOf finds this same
                // object and returns its position.
                return mStopSignPointList.indexOf(stopSignGuidePointData);
            }
        }
        return -1;
    }

    /**
     * 停止線の位置と、その停止線が属するGuide Pointのインデックス
     */
    private class StopSignGuidePointData {
        //Libraから取得した値を所持
        private int mIndex;
        private NTGeoLocation mLocation;

        private StopSignGuidePointData(int index, NTGeoLocation location) {
            mIndex = index;
            mLocation = location;
        }
    }

}
