/*
 * Gson target for a road-regulation MultiPoint feature: the geometry maps to the point geometry
 * type, while properties stay an untyped JsonObject rather than a dedicated property class.
 */
package com.sysazo.components.map3.options.access.loader.common.value.roadregulation.parse;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTMultiPointmGeometry;

/**
 * 道路規制 : 規制地点(MultiPoint)の Feature. properties は規制内容.
 */
public class NTRoadRegulationPointFeature extends NTAbstractGeoJsonFeature {

    @SerializedName("geometry")
    private NTMultiPointmGeometry mMultiPointmGeometry;

    @SerializedName("properties")
    private JsonObject mProperties;
}
