/*
 * Detail data for a closed spot, built once from a Spot. Code, name, coordinates and category are
 * read at construction, and the spot holder is preset with the Spot as data and SUCCESS as state.
 * Only the spot, weather and my-spot holders exist; the nearby live camera, ad and gourmet getters
 * return null, so callers must handle null for those three. initStateErrorData resets the spot and
 * weather holders only.
 */
package com.sysazo.contents.data.internal.spot.detail;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundAdData;
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundGourmetData;
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundLiveCameraData;
import com.sysazo.contents.data.internal.spot.detail.add.StateMySpotData;
import com.sysazo.contents.data.internal.spot.detail.add.StateSpotData;
import com.sysazo.contents.data.internal.spot.detail.add.StateWeatherData;

import spotdetail.SpotDetailUtils;

/**
 * 閉鎖されたスポットの詳細情報。
 */
public class AdditionalClosedSpotData implements IAdditionalData {

    private static final long serialVersionUID = -1L;

    private final String spotCode;
    private final String spotName;
    private final int latitude;
    private final int longitude;
    private final String categoryCode;
    private final boolean isMapIcon;
    private final StateSpotData spot = new StateSpotData();
    private final StateWeatherData weather = new StateWeatherData();
    private final StateMySpotData mySpot = new StateMySpotData();

    /**
     * Throws NullPointerException when spot or its coordinate is null, because getCoord() is
     * dereferenced directly.
     */
    AdditionalClosedSpotData(final Spot spot) {
        spotCode = spot.getCode();
        spotName = spot.getName();
        latitude = spot.getCoord().getLat();
        longitude = spot.getCoord().getLon();
        categoryCode = SpotDetailUtils.getCategoryCode(spot);
        isMapIcon = false;
        // The Spot is already in hand, so the holder starts with data and SUCCESS instead of its
        // default state.
        this.spot.setData(spot);
        this.spot.setState(AdditionalDataState.SUCCESS);
    }

    @Override
    public void initStateErrorData() {
        // mySpot keeps its current state; only these two holders are reset.
        spot.initStateErrorData();
        weather.initStateErrorData();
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
        // Closed spots carry no node id, so this always returns null.
        return null;
    }

    @Override
    public int getLatitude() {
        return latitude;
    }

    @Override
    public int getLongitude() {
        return longitude;
    }

    @Override
    public boolean isMapIcon() {
        return isMapIcon;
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
        return null;
    }

    @Override
    public StateAroundAdData getAroundAd() {
        return null;
    }

    @Override
    public StateAroundGourmetData getAroundGourmet() {
        return null;
    }

    @Override
    public StateMySpotData getMySpot() {
        return mySpot;
    }

}
