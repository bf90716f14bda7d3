/*
 * Holds a MultiPoint's raw coordinates as Gson read them and converts them into location objects
 * on request.
 */
package com.sysazo.components.map3.render.manager.common.type;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.common.location.NTGeoLocation;

import java.io.Serializable;
import java.util.List;

/**
 * GeoJSON の MultiPoint ジオメトリ.
 */
public class NTMultiPointmGeometry implements Serializable {

    @SerializedName("coordinates")
    private List<List<Double>> mCoordinates;

    /**
     * 点の座標. 不正な座標は除く.
     *
     * @return 座標の一覧
     */
    public List<NTGeoLocation> getLocationList() {
        // Reuses the LineString converter, so invalid points are skipped and a null coordinate
        // list gives an empty result.
        return NTLineStringGeometry.toLocationList(mCoordinates);
    }
}
