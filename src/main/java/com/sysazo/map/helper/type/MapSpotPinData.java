/*
 * Immutable pin-style marker data holding a location, drawable id, payload, anchor gravity and
 * scale. The short constructor defaults to bottom anchoring at scale 1.
 */
package com.sysazo.map.helper.type;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;

/**
 * 選択ルートSAPA以外の情報のピン型マーカーデータクラス
 */
public class MapSpotPinData {

    /**
     * Neutral scale used by the three-argument constructor; MapSpotPinParkingData passes 1.5
     * instead.
     */
    private static final float DEFAULT_SCALE = 1f;

    private final NTMapDataType.NTGravity mGravity;
    private final NTGeoLocation mLocation;
    private final Object mData;
    private final int mResId;
    private final float mScale;

    public MapSpotPinData(NTGeoLocation location, int resId, Object data) {
        // BOTTOM gravity here differs from MapSpotPointData, whose short constructor defaults to
        // CENTER.
        this(location, resId, data, NTMapDataType.NTGravity.BOTTOM, DEFAULT_SCALE);
    }

    public MapSpotPinData(NTGeoLocation location, int resId, Object data, NTMapDataType.NTGravity gravity, float scale) {
        this.mLocation = location;
        this.mResId = resId;
        this.mData = data;
        this.mGravity = gravity;
        this.mScale = scale;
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

    public float getScale() {
        return mScale;
    }
}
