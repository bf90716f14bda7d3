/*
 * Tells the GeoJSON adapter base which feature class to deserialize for each geometry type in
 * road-regulation data. LINE_STRING and MULTI_LINE_STRING use the shared line feature classes, and
 * MULTI_POINT uses the regulation point feature.
 */
package com.sysazo.components.map3.options.access.loader.common.value.roadregulation.parse;

import com.google.gson.JsonParseException;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonTypeAdapter;
import com.sysazo.components.map3.render.manager.common.type.NTGeoJsonLineFeature;
import com.sysazo.components.map3.render.manager.common.type.NTGeoJsonMultiLineFeature;

/**
 * 道路規制の GeoJSON 型アダプタ. 規制区間は LineString / MultiLineString, 規制地点は MultiPoint.
 */
public class NTRoadRegulationTypeAdapter extends NTAbstractGeoJsonTypeAdapter {

    @Override
    protected Class<?> getFeatureTypeClass(NTGeometoryType geometoryType) {
        switch (geometoryType) {
            case LINE_STRING:
                return NTGeoJsonLineFeature.class;
            case MULTI_LINE_STRING:
                return NTGeoJsonMultiLineFeature.class;
            case MULTI_POINT:
                return NTRoadRegulationPointFeature.class;
            default:
                // Any other geometry type aborts parsing with a JsonParseException whose message
                // carries the type's value.
                throw new JsonParseException("unsupported geometry type. type =" + geometoryType.value);
        }
    }
}
