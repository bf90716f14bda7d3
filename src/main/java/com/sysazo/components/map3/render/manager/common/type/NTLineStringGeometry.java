/*
 * Holds a LineString's raw coordinate pairs as Gson read them and turns them into location objects
 * on request; the static converter is also used by the multi-line and multi-point geometries.
 */
package com.sysazo.components.map3.render.manager.common.type;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.common.location.NTGeoLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * GeoJSON の LineString ジオメトリ. 座標は [経度, 緯度] の並び.
 */
public class NTLineStringGeometry implements Serializable {

    @SerializedName("coordinates")
    private List<List<Double>> mCoordinates;

    /**
     * 座標列. 不正な座標は除く.
     *
     * @return 座標列
     */
    public List<NTGeoLocation> getLocationList() {
        return toLocationList(mCoordinates);
    }

    /**
     * Builds a new list on each call and returns it empty for a null input; any coordinate for
     * which createGeoLocation returns null is dropped, so the result can be shorter than the
     * input.
     */
    static List<NTGeoLocation> toLocationList(List<List<Double>> coordinates) {
        List<NTGeoLocation> locations = new ArrayList<>();
        if (coordinates == null) {
            return locations;
        }
        for (List<Double> coordinate : coordinates) {
            NTGeoLocation location = NTAbstractGeoJsonRoot.createGeoLocation(coordinate);
            if (location != null) {
                locations.add(location);
            }
        }
        return locations;
    }
}
