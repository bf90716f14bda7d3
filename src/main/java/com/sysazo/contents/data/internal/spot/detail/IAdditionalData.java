/*
 * Common view of spot detail data, declared Serializable. It exposes identity and position values
 * and state holders for the spot, weather, nearby live cameras, ads, gourmet and my spot. The
 * nearby live camera, ad and gourmet getters can return null.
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
 * 附加情報のインターフェース
 */
public interface IAdditionalData extends Serializable {

    /**
     * Each implementation chooses which holders to reset; some skip the spot holder.
     */
    void initStateErrorData();

    String getSpotCode();

    String getName();

    String getNodeId();

    int getLatitude();

    int getLongitude();

    boolean isMapIcon();

    StateSpotData getSpot();

    String getCategoryCode();

    StateWeatherData getWeather();

    StateAroundLiveCameraData getAroundLiveCamera();

    StateAroundAdData getAroundAd();

    StateAroundGourmetData getAroundGourmet();

    StateMySpotData getMySpot();

}
