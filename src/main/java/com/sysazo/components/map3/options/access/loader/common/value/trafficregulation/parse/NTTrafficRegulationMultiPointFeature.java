/*
 * Gson target for a traffic-regulation point feature, binding "geometry" to a MultiPoint geometry.
 * "properties" binds to the same regulation property class that the section feature uses.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.parse;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTMultiPointmGeometry;

/**
 * 交通規制情報 : 規制地点(MultiPoint)の Feature.
 */
public class NTTrafficRegulationMultiPointFeature extends NTAbstractGeoJsonFeature {

    @SerializedName("geometry")
    private NTMultiPointmGeometry mMultiPointmGeometry;

    @SerializedName("properties")
    private NTTrafficRegulationProperty mProperty;

    public NTMultiPointmGeometry getMultiPointmGeometry() {
        // Null when the geometry key is missing.
        return mMultiPointmGeometry;
    }

    public NTTrafficRegulationProperty getTrafficRegulationProperty() {
        // Null when properties are absent.
        return mProperty;
    }
}
