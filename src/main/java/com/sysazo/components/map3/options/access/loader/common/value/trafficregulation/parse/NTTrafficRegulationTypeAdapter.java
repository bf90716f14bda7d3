/*
 * Selects the feature class for traffic-regulation GeoJSON: MULTI_LINE_STRING maps to the section
 * feature, and MULTI_POINT maps to the point feature.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.parse;

import com.google.gson.JsonParseException;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonTypeAdapter;

/**
 * 交通規制情報の GeoJSON 型アダプタ. 規制区間は MultiLineString、規制地点は MultiPoint.
 */
public class NTTrafficRegulationTypeAdapter extends NTAbstractGeoJsonTypeAdapter {

    @Override
    protected Class<?> getFeatureTypeClass(NTGeometoryType geometoryType) {
        switch (geometoryType) {
            case MULTI_LINE_STRING:
                return NTTrafficRegulationMultiLineStringFeature.class;
            case MULTI_POINT:
                return NTTrafficRegulationMultiPointFeature.class;
            default:
                // Any other geometry type throws a JsonParseException carrying the type's value.
                throw new JsonParseException("unsupported geometry type. type =" + geometoryType.value);
        }
    }
}
