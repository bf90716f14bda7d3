/*
 * Detail data for a registered my spot, copied from a MySpot at construction. It stores the name,
 * coordinates, category, address, phone and node id, plus a spot code made by hyphen-joining the
 * provider and spot ids. The spot holder starts in the none state from createNoneData, and the
 * other holders start new. initStateErrorData resets every holder except the spot holder, and
 * isMapIcon is always false.
 */
package com.sysazo.contents.data.internal.spot.detail;

import com.sysazo.contents.data.internal.spot.detail.add.StateAroundAdData;
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundGourmetData;
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundLiveCameraData;
import com.sysazo.contents.data.internal.spot.detail.add.StateMySpotData;
import com.sysazo.contents.data.internal.spot.detail.add.StateSpotData;
import com.sysazo.contents.data.internal.spot.detail.add.StateWeatherData;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.util.HyphenPairUtil;

/**
 * マイスポットの詳細情報。
 */
public class AdditionalMySpotData implements IAdditionalData {

    final String name;
    final int lat;
    final int lon;
    final String categoryCode;
    final String addressName;
    final String tel;
    final String spotCode;
    final String nodeId;

    final StateSpotData spot = StateSpotData.createNoneData();
    final StateWeatherData weather = new StateWeatherData();
    final StateAroundLiveCameraData aroundLiveCamera = new StateAroundLiveCameraData();
    final StateAroundAdData aroundAd = new StateAroundAdData();
    final StateAroundGourmetData aroundGourmet = new StateAroundGourmetData();
    final StateMySpotData mySpot = new StateMySpotData();

    /**
     * mySpot must be non-null. Its public fields are read once here, so later reassignments on the
     * MySpot do not show in this instance.
     */
    AdditionalMySpotData(final MySpot mySpot) {
        name = mySpot.name;
        lat = mySpot.lat;
        lon = mySpot.lon;
        categoryCode = mySpot.cateCode;
        addressName = mySpot.address;
        tel = mySpot.tel;
        // AdditionalDataCreator uses the same join for history entries to choose between spot and
        // point data.
        spotCode = HyphenPairUtil.joinWithHyphen(mySpot.provId, mySpot.spotId);
        nodeId = mySpot.nodeId;
    }

    @Override
    public void initStateErrorData() {
        // The spot holder is skipped, so it keeps the none state it was created with.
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
        return categoryCode;
    }

    /**
     * getAddressName and getTel are outside IAdditionalData, so callers reach them only through
     * this type.
     */
    public String getAddressName() {
        return addressName;
    }

    public String getTel() {
        return tel;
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
