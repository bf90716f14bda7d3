/*
 * Holds one line string as an ordered list of locations, built only by parseLineGeometry from the
 * flat Geobuf coordinate array.
 */
package com.sysazo.components.map3.options.access.loader.common.value.common.type;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.Geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Geobufの1直線の形状。
 */
public class NTGeoBufLineGeometry extends NTGeoBufGeometry {

    /** 座標。 */
    private List<NTGeoLocation> mLocationList = new ArrayList<>();

    private NTGeoBufLineGeometry() {
        // do nothing
    }

    /**
     * Geobufの1直線の形状をパースする。
     *
     * @param geometry Geobufの形状。
     * @return 結果。
     */
    static NTGeoBufLineGeometry parseLineGeometry(Geometry geometry) {
        NTGeoBufLineGeometry lineGeometry = new NTGeoBufLineGeometry();
        // 座標は[lon, lat]の2つずつ入っている。
        for (int i = 0; i < geometry.getCoordsCount(); i = i + 2) {
            // Coordinates alternate longitude then latitude, so index i is a longitude and i + 1
            // is its latitude. For example, coords [139, 35, 140, 36] give two points, (35, 139)
            // then (36, 140), in latitude-first NTGeoLocation order. With an odd count, the last
            // getCoords(i + 1) call goes out of range.
            long lon = geometry.getCoords(i);
            long lat = geometry.getCoords(i + 1);
            // とりあえずintにキャスト。
            NTGeoLocation location = new NTGeoLocation((int) lat, (int) lon);
            lineGeometry.mLocationList.add(location);
        }
        return lineGeometry;
    }

    /**
     * 1直線の形状が保持する座標を取得する。
     *
     * @return 座標。
     */
    public List<NTGeoLocation> getLocationList() {
        return mLocationList;
    }

}
