/*
 * Point marker variant fixed at CENTER gravity, which matches the base class's three-argument
 * default.
 */
package com.sysazo.map.helper.type;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;

public class MapSpotPointParkingData extends MapSpotPointData {

    public MapSpotPointParkingData(NTGeoLocation location, int resId, Object data) {
        super(location, resId, data, NTMapDataType.NTGravity.CENTER);
    }
}
