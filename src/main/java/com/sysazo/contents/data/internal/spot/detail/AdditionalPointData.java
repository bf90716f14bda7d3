/*
 * Detail data for a place that is not a spot record. The name, coordinates, address code and name,
 * phone, node id and description are stored as given, and the source object is kept as original.
 * Spot code and category are always null, and isMapIcon is always false. The spot holder starts
 * from createNoneData, and the other holders start new; initStateErrorData resets those others but
 * leaves the spot holder.
 */
package com.sysazo.contents.data.internal.spot.detail;

import com.sysazo.contents.data.internal.spot.detail.add.StateAroundAdData;
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundGourmetData;
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundLiveCameraData;
import com.sysazo.contents.data.internal.spot.detail.add.StateMySpotData;
import com.sysazo.contents.data.internal.spot.detail.add.StateSpotData;
import com.sysazo.contents.data.internal.spot.detail.add.StateWeatherData;

import java.io.Serializable;

/**
 * スポットの詳細情報。
 * スポット詳細画面で保持する呼び出し元の情報などごとに異なる情報。
 */
public class AdditionalPointData implements IAdditionalData {

    final String name;
    final int lat;
    final int lon;
    final String addressCode;
    final String addressName;
    final String tel;
    final String nodeId;
    final String description;

    /**
     * The node, address, history, home or location object this point was built from, or null when
     * AdditionalDataCreator passes none.
     */
    final Serializable original;

    final StateSpotData spot = StateSpotData.createNoneData();
    final StateWeatherData weather = new StateWeatherData();
    final StateAroundLiveCameraData aroundLiveCamera = new StateAroundLiveCameraData();
    final StateAroundAdData aroundAd = new StateAroundAdData();
    final StateAroundGourmetData aroundGourmet = new StateAroundGourmetData();
    final StateMySpotData mySpot = new StateMySpotData();

    /**
     * Any string argument may be null; AdditionalDataCreator passes null for every field a source
     * lacks.
     */
    AdditionalPointData(
            final String name,
            final int lat, final int lon,
            final String addressCode, final String addressName,
            final String tel,
            final String nodeId,
            final String description,
            final Serializable original
    ) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.addressCode = addressCode;
        this.addressName = addressName;
        this.tel = tel;
        this.nodeId = nodeId;
        this.description = description;
        this.original = original;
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
        // Points never have a spot code, so callers that need one must check for null.
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNodeId() {
        return nodeId;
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
        return false;
    }

    /**
     * Spotの取得を行わないので、StateNoneData
     */
    @Override
    public StateSpotData getSpot() {
        return spot;
    }

    @Override
    public String getCategoryCode() {
        // Points carry no category, so this always returns null.
        return null;
    }

    public String getDescription() {
        return description;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getTel() {
        return tel;
    }

    /**
     * Returns the source object unchanged; its runtime type depends on which
     * AdditionalDataCreator.build overload made this instance.
     */
    public Serializable getOriginal() {
        return original;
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
