/*
 * Immutable point-style marker data holding a location, drawable id, payload and anchor gravity,
 * defaulting to CENTER gravity. Subclasses reuse it for area and member markers.
 */
package com.sysazo.map.helper.type;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;

/**
 * 選択ルートSAPA以外の情報のポイント型マーカーデータクラス
 */
public class MapSpotPointData {

    /**
     * Unlike MapSpotPinData there is no scale field, so point markers carry no size factor.
     */
    private final NTMapDataType.NTGravity mGravity;
    private final NTGeoLocation mLocation;
    private final Object mData;
    private final int mResId;

    public MapSpotPointData(NTGeoLocation location, int resId, Object data) {
        this(location, resId, data, NTMapDataType.NTGravity.CENTER);
    }

    public MapSpotPointData(NTGeoLocation location, int resId, Object data, NTMapDataType.NTGravity gravity) {
        this.mLocation = location;
        this.mResId = resId;
        this.mData = data;
        this.mGravity = gravity;
    }

    public Object getData() {
        return mData;
    }

    public NTMapDataType.NTGravity getGravity() {
        return mGravity;
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }

    public int getResId() {
        return mResId;
    }
}
