/*
 * Gson target for a traffic-regulation section feature, binding "geometry" to a MultiLineString
 * geometry. "properties" binds to the regulation property class that the point feature also uses.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.parse;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTMultiLineStringGeometry;

/**
 * 交通規制情報 : 規制区間(MultiLineString)の Feature.
 */
public class NTTrafficRegulationMultiLineStringFeature extends NTAbstractGeoJsonFeature {

    @SerializedName("geometry")
    private NTMultiLineStringGeometry mMultiLineStringGeometry;

    @SerializedName("properties")
    private NTTrafficRegulationProperty mProperty;

    public NTMultiLineStringGeometry getMultiLineStringGeometry() {
        // Null when the geometry key is missing.
        return mMultiLineStringGeometry;
    }

    public NTTrafficRegulationProperty getTrafficRegulationProperty() {
        // Null if "properties" is absent.
        return mProperty;
    }
}
