/*
 * Detail data for a spot: a code, name, coordinates, category and map-icon flag, plus a holder for
 * the full Spot. It also has holders for weather, nearby live cameras, ads and gourmet, and for
 * the my-spot state. One constructor reads everything from a Spot and marks the holder SUCCESS.
 * The other takes the values directly and marks the holder SUCCESS only when a Spot is given,
 * otherwise UNKNOWN. initStateErrorData resets every holder, including the spot holder.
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
 * スポットの詳細情報。
 * スポット詳細画面で保持する呼び出し元の情報などごとに異なる情報。
 */
public class AdditionalSpotData implements IAdditionalData {

    private static final long serialVersionUID = -1L;

    final String spotCode;
    final String spotName;
    final int latitude;
    final int longitude;
    final String categoryCode;
    final boolean isMapIcon;
    /**
     * Unlike the point, my-spot and event classes, this holder starts from new StateSpotData
     * rather than createNoneData, and each constructor sets its state.
     */
    final StateSpotData spot = new StateSpotData();
    final StateWeatherData weather = new StateWeatherData();
    final StateAroundLiveCameraData aroundLiveCamera = new StateAroundLiveCameraData();
    final StateAroundAdData aroundAd = new StateAroundAdData();
    final StateAroundGourmetData aroundGourmet = new StateAroundGourmetData();
    final StateMySpotData mySpot = new StateMySpotData();

    /**
     * Takes every field from spot, so a null spot or null coordinate throws NullPointerException.
     * The category comes from SpotDetailUtils.getCategoryCode, and isMapIcon is false.
     */
    AdditionalSpotData(Spot spot) {
        this.spotCode = spot.getCode();
        this.spotName = spot.getName();
        this.latitude = spot.getCoord().getLat();
        this.longitude = spot.getCoord().getLon();
        this.categoryCode = SpotDetailUtils.getCategoryCode(spot);
        this.isMapIcon = false;
        this.spot.setData(spot);
        this.spot.setState(AdditionalDataState.SUCCESS);
    }

    @Override
    public void initStateErrorData() {
        // The spot holder is reset as well, unlike in the point, my-spot and event classes.
        spot.initStateErrorData();
        weather.initStateErrorData();
        aroundLiveCamera.initStateErrorData();
        aroundAd.initStateErrorData();
        aroundGourmet.initStateErrorData();
        mySpot.initStateErrorData();
    }

    /**
     * Used when only summary values are known: candidates and history entries pass isMapIcon
     * false, and location spots pass true.
     */
    AdditionalSpotData(
            final String code, final String name,
            final int lat, final int lon,
            final String categoryCode,
            final boolean isMapIcon,
            final Spot spot
    ) {
        this.spotCode = code;
        this.spotName = name;
        this.latitude = lat;
        this.longitude = lon;
        this.categoryCode = categoryCode;
        this.isMapIcon = isMapIcon;
        if (spot != null) {
            this.spot.setData(spot);
            this.spot.setState(AdditionalDataState.SUCCESS);
        } else {
            // UNKNOWN marks that no Spot was supplied; for example, a SpotCandidate built through
            // AdditionalDataCreator lands here.
            this.spot.setState(AdditionalDataState.UNKNOWN);
        }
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
        // This class never stores a node id, so this always returns null.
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
