/*
 * Detail data for an event spot. The name and coordinates come from the caller, the spot code
 * comes from the EventSpot, and the category is always the event main code. The spot holder comes
 * from StateSpotData.createNoneData and carries no Spot; the other holders start new.
 * initStateErrorData resets all holders except the spot holder. Fields are package-private finals
 * set once in the constructor.
 */
package com.sysazo.contents.data.internal.spot.detail;

import com.sysazo.consts.CategoryCode;
import com.sysazo.contents.data.gson.spot.event.EventSpot;
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundAdData;
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundGourmetData;
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundLiveCameraData;
import com.sysazo.contents.data.internal.spot.detail.add.StateMySpotData;
import com.sysazo.contents.data.internal.spot.detail.add.StateSpotData;
import com.sysazo.contents.data.internal.spot.detail.add.StateWeatherData;

/**
 * スポットの詳細情報。
 * スポット詳細画面で保持する呼び出し元の情報などごとに異なる場所情報。
 * イベントスポット用
 */
public class AdditionalExSpotData implements IAdditionalData {

    private static final long serialVersionUID = -1L;

    final String spotCode;
    final String spotName;
    final int lat;
    final int lon;
    final String categoryCode;
    final boolean isMapIcon;
    final EventSpot eventSpot;

    /**
     * Starts from createNoneData and is never touched by initStateErrorData, so it keeps that
     * state.
     */
    final StateSpotData spot = StateSpotData.createNoneData();
    final StateWeatherData weather = new StateWeatherData();
    final StateAroundLiveCameraData aroundLiveCamera = new StateAroundLiveCameraData();
    final StateAroundAdData aroundAd = new StateAroundAdData();
    final StateAroundGourmetData aroundGourmet = new StateAroundGourmetData();
    final StateMySpotData mySpot = new StateMySpotData();

    AdditionalExSpotData(
            final int lat, final int lon,
            final String name,
            final EventSpot spot,
            final boolean isMapIcon
    ) {
        // spot must be non-null: its code is read here, and the same object is returned by
        // getEventSpot.
        spotCode = spot.getCode();
        spotName = name;
        this.lat = lat;
        this.lon = lon;
        // The category is not taken from the event spot; every instance reports the event
        // category's main code.
        categoryCode = CategoryCode.Code.EVENT.getMainCode();
        this.isMapIcon = isMapIcon;
        eventSpot = spot;
    }

    @Override
    public void initStateErrorData() {
        weather.initStateErrorData();
        aroundLiveCamera.initStateErrorData();
        aroundAd.initStateErrorData();
        aroundGourmet.initStateErrorData();
        mySpot.initStateErrorData();
    }

    @Override
    public String getSpotCode() {
        return spotCode;
    }

    @Override
    public String getName() {
        return spotName;
    }

    @Override
    public String getNodeId() {
        // Event spots have no node id, so this always returns null.
        return null;
    }

    @Override
    public int getLatitude() {
        return lat;
    }

    @Override
    public int getLongitude() {
        return lon;
    }

    @Override
    public boolean isMapIcon() {
        return isMapIcon;
    }

    /**
     * Not part of IAdditionalData, so callers must hold this type to reach the EventSpot.
     */
    public EventSpot getEventSpot() {
        return eventSpot;
    }

    @Override
    public StateSpotData getSpot() {
        return spot;
    }

    @Override
    public String getCategoryCode() {
        return categoryCode;
    }

    @Override
    public StateWeatherData getWeather() {
        return weather;
    }

    @Override
    public StateAroundLiveCameraData getAroundLiveCamera() {
        return aroundLiveCamera;
    }

    @Override
    public StateAroundAdData getAroundAd() {
        return aroundAd;
    }

    @Override
    public StateAroundGourmetData getAroundGourmet() {
        return aroundGourmet;
    }

    @Override
    public StateMySpotData getMySpot() {
        return mySpot;
    }
}
