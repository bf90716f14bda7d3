/*
 * Gson-mapped latitude and longitude whose meaning depends on a coordinate unit. The unit is not
 * in the JSON; it is set afterwards through setCoordUnit. toGeoLocation reads that unit, so
 * setCoordUnit must be called first.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;

import java.io.Serializable;

/**
 * 地図スポット取得情報 : 座標情報.
 */
public class NTMapSpotParseCoordinate implements Serializable {

    /** 座標の緯度. */
    @SerializedName("lat")
    private double mLat;

    /** 座標の経度. */
    @SerializedName("lon")
    private double mLon;

    /** 座標系に応じた単位設定. */
    private NTMapDataType.NTCoordUnit mCoordUnit;

    /**
     * NTGeoLocationに変換.
     */
    public NTGeoLocation toGeoLocation() {
        NTGeoLocation coord = null;
        // Switching on a null unit throws a NullPointerException. Any unit other than the two
        // cases below leaves the result null.
        switch (mCoordUnit) {
            case MILLI_SEC:
                //ミリ秒
                coord = new NTGeoLocation((int)mLat, (int)mLon);
                break;
            case DEGREE:
                //10進数
                coord = new NTGeoLocation(mLat, mLon);
                break;
        }
        return coord;
    }

    void setCoordUnit(NTMapDataType.NTCoordUnit coordUnit) {
        mCoordUnit = coordUnit;
    }
}
