/*
 * Switches the map into an overview that fits either the current navigation route or a set of
 * group members, and restores the earlier camera when leaving it. Both show methods save north-up,
 * tilt and zoom only while the mode is off, so repeated calls keep the view from before the first
 * one. They then force north-up and fit a region inside padding built from dimension resources and
 * marker padding. hideOverallRoute puts the saved view back and turns tracking on.
 */
package com.sysazo.map.handler;

import android.content.res.Resources;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.type.FloatBox;
import com.sysazo.components.map3.type.FloatRect;
import com.sysazo.components.map3.type.MapViewOptions;
import com.sysazo.components.map3.util.GeoUtils;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.route.search.AbstractRouteInfo;
import com.sysazo.map.util.MapUtils;
import com.sysazo.map.value.MapRouteSpotData;

import java.util.ArrayList;
import java.util.List;

/**
 * ルート全体表示のハンドラ
 */
public class OverallRouteHandler {

    /**
     * Sentinel meaning no zoom has been saved; hideOverallRoute skips restoring zoom while the
     * field holds it.
     */
    private static final int UNKNOWN_ZOOM_INDEX = -1;

    private MapContext mMapContext;
    private boolean mIsOverallRouteMode;
    private float mStartZoomIndex;
    private float mStartTilt;
    private boolean mIsStartNorthUp;

    public OverallRouteHandler(MapContext mapContext) {
        mMapContext = mapContext;
        mIsOverallRouteMode = false;
        mIsStartNorthUp = false;
        mStartTilt = 0;
        mStartZoomIndex = UNKNOWN_ZOOM_INDEX;
    }

    public void hideOverallRoute() {
        if (!mIsOverallRouteMode) {
            return;
        }
        mIsOverallRouteMode = false;

        MapManager mapManager = mMapContext.getMapManager();
        if (mStartZoomIndex != UNKNOWN_ZOOM_INDEX) {
            mapManager.setZoom(mStartZoomIndex, false);
        }
        mapManager.setTilt(mStartTilt, false);
        mMapContext.getMapStateController().setNorthUpStatus(mIsStartNorthUp, true, false);
        // Tracking is turned on whatever its state was before the overview.
        mMapContext.getMapStateController().setTracking(true, false);

        // Forgets the saved zoom once it has been applied.
        mStartZoomIndex = UNKNOWN_ZOOM_INDEX;
    }

    /**
     * すべての友達が入れる状態にする
     */
    public void showOverallGroupRoute(ArrayList<MemberInfo> memberInfoArrayList) {

        MapManager mapManager = mMapContext.getMapManager();
        // Saves the camera only when entering the mode, so switching between the group and route
        // overviews keeps the view from before the first of them.
        if (!mIsOverallRouteMode) {
            mIsStartNorthUp = mapManager.isNorthUp();
            mStartTilt = mapManager.getTilt();
            mStartZoomIndex = mapManager.getZoom();
        }
        mIsOverallRouteMode = true;

        // The mode flag is set and north-up forced even when no member has a location and the
        // method returns without moving the map.
        mMapContext.getMapStateController().setNorthUpStatus(true, true, false);

        // 参加者全員が見えるようにする
        List<NTGeoLocation> locations = new ArrayList<>();

        if (memberInfoArrayList != null && !memberInfoArrayList.isEmpty()) {
            for (MemberInfo memberInfo : memberInfoArrayList) {
                String latitude = memberInfo.getLatitude();
                String longitude = memberInfo.getLongitude();
                // Members missing either coordinate are skipped; both strings are parsed as
                // integers, so a non-integer value throws NumberFormatException.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    locations.add(new NTGeoLocation(Integer.parseInt(latitude), Integer.parseInt(longitude)));
                }
            }
        }

        if (locations.isEmpty()) {
            return;
        }

        Resources res = mMapContext.getResources();
        int partsTopHeight = res.getDimensionPixelOffset(R.dimen.map_parts_controller_width);
        int partsBottomHeight = res.getDimensionPixelOffset(R.dimen.map_subparts_menu_footer_height);
        FloatRect padding = new FloatRect(partsTopHeight, 0, 0, partsBottomHeight);
        FloatBox margin = MapUtils.createMarkerPadding(mMapContext);

        MapViewOptions options = MapViewOptions.builder()
                .setViewRect(padding)
                .setPadding(margin)
                .setWidth(0f) // direction
                .setHeight(0f) // tilt
                .build();
        // When no bounding region is found, the map stays north-up but does not move.
        NTCoordinateRegion region = GeoUtils.boundingRegion(locations);
        if (region == null) {
            return;
        }
        mapManager.setRegion(region, options, false, null);
    }

    public void showOverallRoute() {
        MapManager mapManager = mMapContext.getMapManager();
        AbstractRouteInfo navigationRouteInfo = mMapContext.getRouteManager().getNavigatingRouteInformation();
        // Without a navigating route nothing changes, not even the mode flag or the saved camera.
        if (navigationRouteInfo == null) {
            return;
        } else if (!mIsOverallRouteMode) {
            mIsStartNorthUp = mapManager.isNorthUp();
            mStartTilt = mapManager.getTilt();
            mStartZoomIndex = mapManager.getZoom();
        }
        mIsOverallRouteMode = true;

        mMapContext.getMapStateController().setNorthUpStatus(true, true, false);

        List<NTGeoLocation> locations = new ArrayList<>();
        locations.add(navigationRouteInfo.getDepatureSpot().getLocation());
        locations.add(navigationRouteInfo.getArrivalSpot().getLocation());
        for (MapRouteSpotData viaSpot : navigationRouteInfo.getViaSpotList()) {
            locations.add(viaSpot.getLocation());
        }

        Resources res = mMapContext.getResources();
        int partsTopHeight = res.getDimensionPixelOffset(R.dimen.map_parts_controller_width);
        int partsBottomHeight = res.getDimensionPixelOffset(R.dimen.map_subparts_menu_footer_height);
        FloatRect padding = new FloatRect(partsTopHeight, 0, 0, partsBottomHeight);
        FloatBox margin = MapUtils.createMarkerPadding(mMapContext);

        MapViewOptions options = MapViewOptions.builder()
                .setViewRect(padding)
                .setPadding(margin)
                .setWidth(0f) // direction
                .setHeight(0f) // tilt
                .build();

        // The camera fits the region held by the route result, using the same view rectangle and
        // padding as the group overview.
        mapManager.setRegion(navigationRouteInfo.getSearchResult().getRouteResult().getRegion(), options, false, null);
    }

    public boolean isOverallRouteMode() {
        return mIsOverallRouteMode;
    }
}
