/*
 * Adds, hides, shows and removes the markers drawn on the map fragment's map. Each add method
 * builds a marker with MapMarkerUtils from a data object and registers it with MarkerManager, and
 * some can recentre the map on the new marker through MapManager. Single removals and visibility
 * changes fetch the markers of one MapMarkerType, keep those of the expected class whose data
 * equals the argument, and act on each match. The removeAll-style methods drop a whole type at
 * once, and both managers are taken from the MapContext once, in the constructor.
 */
package com.sysazo.map.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sysazo.contents.data.gson.drivelog.DriveLogPoint;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.GarvaToMemberLocationData;
import com.sysazo.map.helper.type.MapSapaPointData;
import com.sysazo.map.helper.type.MapSpotPinData;
import com.sysazo.map.helper.type.MapSpotPointData;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.MarkerManager;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.MapMarkerUtils;
import com.sysazo.map.marker.widget.DriveLogSpotMarker;
import com.sysazo.map.marker.widget.GarvaToMemberMarker;
import com.sysazo.map.marker.widget.MapMarker;
import com.sysazo.map.marker.widget.SapaSpotMarker;
import com.sysazo.map.marker.widget.SpotPinMarker;
import com.sysazo.map.marker.widget.SpotPointMarker;

import java.util.ArrayList;
import java.util.List;

public class MapFragmentMarkerHelper {
    private MapContext mMapContext;

    /**
     * Both managers are cached by the constructor and never re-read, so later calls use the
     * instances the context returned at construction time.
     */
    private MapManager mMapManager;
    private MarkerManager mMarkerManager;

    public MapFragmentMarkerHelper(@NonNull MapContext mapContext) {
        mMapContext = mapContext;
        mMapManager = mMapContext.getMapManager();
        mMarkerManager = mMapContext.getMarkerManager();
    }

    /**
     * Unlike MapFragmentHelper.find, this checks for a missing fragment explicitly rather than
     * catching an exception; returns null when no fragment has id map_fragment.
     */
    @Nullable
    public static MapFragmentMarkerHelper find(@NonNull FragmentActivity activity) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final MapFragment fragment = (MapFragment) fm.findFragmentById(R.id.map_fragment);
        return fragment != null ? fragment.getMapFragmentMarkerHelper() : null;
    }

    /**
     * Adds one marker per point, in list order; an empty list adds nothing.
     */
    public void addDriveLogSpotMarker(@NonNull List<DriveLogPoint> plotPoiList) {
        for (DriveLogPoint point : plotPoiList) {
            DriveLogSpotMarker marker = MapMarkerUtils.createDriveLogSpotMarker(mMapContext, point);
            mMarkerManager.addMarker(marker);
        }
    }

    /**
     * A null or empty list returns before any marker is created.
     */
    public void addGroupMemberLocationIcon(@Nullable List<GarvaToMemberLocationData> memberMarkerDataList) {
        if (memberMarkerDataList == null || memberMarkerDataList.isEmpty()) {
            return;
        }
        for (GarvaToMemberLocationData markerData : memberMarkerDataList) {
            final GarvaToMemberMarker garvaToMemberMarker = MapMarkerUtils.createGroupMemberMarker(mMapContext, markerData);
            mMarkerManager.addMarker(garvaToMemberMarker);
        }
    }

    public void addSapaSpotMarker(MapSapaPointData mapSapaPointData) {
        final SapaSpotMarker sapaSpotMarker = MapMarkerUtils.createSapaSpotMarker(mMapContext, mapSapaPointData);
        mMarkerManager.addMarker(sapaSpotMarker);
    }

    /**
     * Null pin data is passed straight to the factory. The marker is added before the map is
     * recentred on its location, and the false flag is the one
     * MapFragmentHelper.setMapCenterLocation forwards as animationDisabled.
     */
    public void addSpotPinMarker(@Nullable MapSpotPinData mapPinData, boolean isSetCenterLocation) {
        final SpotPinMarker spotPinMarker = MapMarkerUtils.createSpotPinMarker(mMapContext, mapPinData);
        mMarkerManager.addMarker(spotPinMarker);
        // 地図の中心位置を設定するかどうか
        if (isSetCenterLocation) {
            mMapManager.setCenterLocation(spotPinMarker.getLocation(), false);
        }
    }

    /**
     * Same flow as addSpotPinMarker, for a point marker.
     */
    public void addSpotPointMarker(@Nullable MapSpotPointData mapSpotPointData, boolean isSetCenterLocation) {
        final SpotPointMarker spotPointMarker = MapMarkerUtils.createSpotPointMarker(mMapContext, mapSpotPointData);
        mMarkerManager.addMarker(spotPointMarker);
        // 地図の中心位置を設定するかどうか
        if (isSetCenterLocation) {
            mMapManager.setCenterLocation(spotPointMarker.getLocation(), false);
        }
    }

    /**
     * Collects the member IDs of MEMBER_ICON markers that are not showing a callout. Returns null
     * when the manager has no such markers, but an empty list when every marker shows its callout.
     * For example, three member markers with one callout shown give a list of two IDs.
     */
    @Nullable
    public List<String> getGoneGarvaToMemberIdList() {
        List<MapMarker> mapMarkerList = mMarkerManager.getMarkerList(MapMarkerType.MEMBER_ICON);
        if (mapMarkerList == null || mapMarkerList.isEmpty()) {
            return null;
        }

        List<String> deletedMemberIdList = new ArrayList<>();

        for (MapMarker marker : mapMarkerList) {
            if (marker.isShowCallout()) {
                continue;
            }

            // Every MEMBER_ICON marker must be a GarvaToMemberMarker whose point data is
            // MemberInfo, or these casts throw.
            GarvaToMemberMarker garvaToMemberMarker = (GarvaToMemberMarker) marker;

            MemberInfo data = (MemberInfo) garvaToMemberMarker.getMapSpotPointData().getData();
            deletedMemberIdList.add(data.getMemberId());
        }

        return deletedMemberIdList;
    }

    /**
     * Removes every SPOT_PIN marker whose pin data equals the argument, not just the first;
     * matching relies on MapSpotPinData.equals. Null input does nothing.
     */
    public void removeSpotPinMarker(@Nullable MapSpotPinData mapSpotPinData) {
        if (mapSpotPinData == null) {
            return;
        }

        List<MapMarker> groupList = mMarkerManager.getMarkerList(MapMarkerType.SPOT_PIN);
        for (MapMarker marker : groupList) {
            // Markers of another class stored under this type are skipped rather than cast.
            if (!(marker instanceof SpotPinMarker)) {
                continue;
            }

            SpotPinMarker spotPinMarker = (SpotPinMarker) marker;
            if (!mapSpotPinData.equals(spotPinMarker.getMapSpotPinData())) {
                continue;
            }

            mMarkerManager.removeMarker(marker);
        }
    }

    /**
     * Same as removeSpotPinMarker, for SPOT_POINT markers matched by MapSpotPointData.equals.
     */
    public void removeSpotPointMarker(@Nullable MapSpotPointData mapSpotPointData) {
        if (mapSpotPointData == null) {
            return;
        }

        List<MapMarker> groupList = mMarkerManager.getMarkerList(MapMarkerType.SPOT_POINT);
        for (MapMarker marker : groupList) {
            if (!(marker instanceof SpotPointMarker)) {
                continue;
            }

            SpotPointMarker spotPointMarker = (SpotPointMarker) marker;
            if (!mapSpotPointData.equals(spotPointMarker.getMapSpotPointData())) {
                continue;
            }

            mMarkerManager.removeMarker(marker);
        }
    }

    /**
     * Only toggles the visibility of matching SAPA markers, which stay registered;
     * removeSapaSpotMarker instead drops them all.
     */
    public void setVisibleSapaSpotMarker(@Nullable MapSapaPointData mapSapaData, boolean isVisible) {
        if (mapSapaData == null) {
            return;
        }

        List<MapMarker> groupList = mMarkerManager.getMarkerList(MapMarkerType.SAPA);
        for (MapMarker marker : groupList) {
            if (!(marker instanceof SapaSpotMarker)) {
                continue;
            }

            SapaSpotMarker sapaSpotMarker = (SapaSpotMarker) marker;
            if (!mapSapaData.equals(sapaSpotMarker.getMapSapaPointData())) {
                continue;
            }

            marker.setVisible(isVisible);
        }
    }

    /**
     * Point-marker counterpart of setVisibleSapaSpotMarker; matching markers stay registered.
     */
    public void setVisibleSpotPointMarker(@Nullable MapSpotPointData mapSpotPointData, boolean isVisible) {
        if (mapSpotPointData == null) {
            return;
        }

        List<MapMarker> groupList = mMarkerManager.getMarkerList(MapMarkerType.SPOT_POINT);
        for (MapMarker marker : groupList) {
            if (!(marker instanceof SpotPointMarker)) {
                continue;
            }

            SpotPointMarker spotPointMarker = (SpotPointMarker) marker;
            if (!mapSpotPointData.equals(spotPointMarker.getMapSpotPointData())) {
                continue;
            }

            marker.setVisible(isVisible);
        }
    }

    /**
     * Removes the whole SPOT_PIN type regardless of data, unlike removeSpotPinMarker.
     */
    public void removeAllSpotPinMarker() {
        mMarkerManager.removeMarkerType(MapMarkerType.SPOT_PIN);
    }

    public void removeAllSpotPointMarker() {
        mMarkerManager.removeMarkerType(MapMarkerType.SPOT_POINT);
    }

    public void removeDriveLogSpotMarker() {
        mMarkerManager.removeMarkerType(MapMarkerType.DRIVE_LOG_SPOT);
    }

    public void removeGroupMemberLocationIcon() {
        mMarkerManager.removeMarkerType(MapMarkerType.MEMBER_ICON);
    }

    public void removeSapaSpotMarker() {
        mMarkerManager.removeMarkerType(MapMarkerType.SAPA);
    }
}
