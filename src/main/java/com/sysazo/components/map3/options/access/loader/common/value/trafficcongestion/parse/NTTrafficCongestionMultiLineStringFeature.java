/*
 * Gson target for one traffic-congestion GeoJSON feature, mapping "geometry" to a MultiLineString
 * geometry and "properties" to the typed congestion property object.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.parse;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTMultiLineStringGeometry;

/**
 * 渋滞情報 : MultiLineString の Feature.
 */
public class NTTrafficCongestionMultiLineStringFeature extends NTAbstractGeoJsonFeature {

    @SerializedName("geometry")
    private NTMultiLineStringGeometry mMultiLineStringGeometry;

    @SerializedName("properties")
    private NTTrafficCongestionProperty mProperty;

    /**
     * Null if the feature has no geometry key.
     */
    public NTMultiLineStringGeometry getMultiLineStringGeometry() {
        return mMultiLineStringGeometry;
    }

    public NTTrafficCongestionProperty getTrafficCongestionProperty() {
        // Null when "properties" is missing.
        return mProperty;
    }
}
