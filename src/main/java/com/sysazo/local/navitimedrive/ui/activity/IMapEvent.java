/*
 * Holds no state or logic and only groups the map screen's nested callback interfaces. Each
 * interface names the events one listener receives, such as driving state changes, map snapshots,
 * pin and spot clicks, long presses, route simulation closing, and figure drawing.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.graphics.Bitmap;

import androidx.annotation.StringRes;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.map.helper.type.MapSapaPointData;
import com.sysazo.map.helper.type.MapSpotPinData;
import com.sysazo.map.helper.type.MapSpotPointData;

public class IMapEvent {

    public interface ILimitedWhileDriving {
        void onDriving();
        void onStoppingDrive();
    }

    public interface IReportSelroRix {
        void onReportSelroRixFileCreated(String fileName);
    }

    public interface IGoalSearchHeaderEvent {
        void onClickGoalSearchHeader();
        void onClickGoalMicSearchHeader();
    }

    public interface IMapSnapshot {
        void onMapSnapshot(Bitmap bitmap);
    }

    public interface IMarkerEvent {
        void onClickSpotPin(MapSpotPinData spot);
        void onClickSapaPin(MapSapaPointData sapa);
        void onClickSpotPoint(MapSpotPointData spotPoint);
        /**
         * Besides its click callbacks, the listener answers whether home and favorite markers
         * accept clicks.
         */
        boolean enableClickMyHomeMarker();
        boolean enableClickFavoriteMarker();
    }

    public interface ISimpleEvent {
        void onClickMapSpot(NTMapSpotData spot);
        void onLongPress(NTGeoLocation geoLocation);
    }

    /**
     * Boolean queries that take the same argument types as the two ISimpleEvent callbacks.
     */
    public interface IShowMapEventActivation {
        boolean isActiveClickMapSpot(NTMapSpotData mapSpotData);
        boolean isActiveLongPress(NTGeoLocation geoLocation);
    }

    /** ルートシミュレーションのコールバック */
    public interface IRouteSimulation {
        void onClosedRouteSimulation();
    }

    /** ルート図形描画コールバック */
    public interface IGeoJsonFigure {
        void onDrawStart(NTCoordinateRegion targetBounds);

        void onDrawEnd();

        /**
         * The error is passed as a string resource id, not as text.
         */
        void onDrawError(@StringRes int messageId);
    }

}
