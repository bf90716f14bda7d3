/*
 * Holds a candidate route marker's location and name together with an untyped payload, with no
 * setters after construction.
 */
package com.sysazo.map.helper.type;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 候補ルートのマーカーデータクラス
 */
public class MapCandidateRouteMarkerData {

    /**
     * The payload is returned exactly as stored, so callers must cast it themselves.
     */
    private final Object mData;
    private NTGeoLocation mLocation;
    private String mName;

    public MapCandidateRouteMarkerData(NTGeoLocation location, String name, Object data) {
        mLocation = location;
        mName = name;
        mData = data;
    }

    public Object getData() {
        return mData;
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }

    public String getName() {
        return mName;
    }
}
