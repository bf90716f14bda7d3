/*
 * Holds a MultiLineString's raw coordinates as Gson read them and converts them into one location
 * list per line on request.
 */
package com.sysazo.components.map3.render.manager.common.type;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.common.location.NTGeoLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * GeoJSON の MultiLineString ジオメトリ.
 */
public class NTMultiLineStringGeometry implements Serializable {

    @SerializedName("coordinates")
    private List<List<List<Double>>> mCoordinates;

    /**
     * 線ごとの座標列.
     *
     * @return 座標列の一覧
     */
    public List<List<NTGeoLocation>> getLocationsList() {
        List<List<NTGeoLocation>> lines = new ArrayList<>();
        if (mCoordinates == null) {
            return lines;
        }
        // Each inner line goes through the shared converter, so lines keep their order and count;
        // a null or fully invalid inner line becomes an empty list rather than being removed.
        for (List<List<Double>> line : mCoordinates) {
            lines.add(NTLineStringGeometry.toLocationList(line));
        }
        return lines;
    }
}
