/*
 * Pairs a route point's location with its name, both stored as given; unlike the other value
 * classes here it is not Serializable.
 */
package com.sysazo.map.value;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * ルートポイントデータを保持するクラス.
 */
public class MapRouteSpotData {
    private NTGeoLocation mLocation;
    private String mSpotName;

    public MapRouteSpotData(NTGeoLocation location , String name) {
        this.mLocation = location;
        this.mSpotName = name;
    }

    public NTGeoLocation getLocation() {
        return this.mLocation;
    }

    public String getSpotName() {
        return this.mSpotName;
    }
}
