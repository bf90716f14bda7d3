/*
 * Gson target for an urban-traffic GeoJSON feature, binding "geometry" to a MultiLineString
 * geometry and "properties" to the urban-traffic property class.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficfine.parse;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTMultiLineStringGeometry;

/**
 * 都市交通情報 : MultiLineString の Feature.
 */
public class NTTrafficFineMultiLineStringFeature extends NTAbstractGeoJsonFeature {

    @SerializedName("geometry")
    private NTMultiLineStringGeometry mMultiLineStringGeometry;

    @SerializedName("properties")
    private NTTrafficFineProperty mProperty;

    public NTMultiLineStringGeometry getMultiLineStringGeometry() {
        // Null when the feature has no geometry key.
        return mMultiLineStringGeometry;
    }

    public NTTrafficFineProperty getTrafficFineProperty() {
        // Null when the properties key is absent.
        return mProperty;
    }
}
