/*
 * Pin marker variant that always uses CENTER gravity and a 1.5 scale, in place of the BOTTOM and 1
 * defaults.
 */
package com.sysazo.map.helper.type;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;

public class MapSpotPinParkingData extends MapSpotPinData {

    private static final float SCALE = 1.5f;

    public MapSpotPinParkingData(NTGeoLocation location, int resId, Object data) {
        super(location, resId, data, NTMapDataType.NTGravity.CENTER, SCALE);
    }
}
