/*
 * Names the feature class for urban-traffic GeoJSON. MULTI_LINE_STRING maps to the urban-traffic
 * line feature, and every other geometry type stops parsing with a JsonParseException that
 * includes the type's value.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficfine.parse;

import com.google.gson.JsonParseException;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonTypeAdapter;

/**
 * 都市交通情報の GeoJSON 型アダプタ. 都市交通情報は MultiLineString のみ.
 */
public class NTTrafficFineTypeAdapter extends NTAbstractGeoJsonTypeAdapter {

    @Override
    protected Class<?> getFeatureTypeClass(NTGeometoryType geometoryType) {
        if (geometoryType == NTGeometoryType.MULTI_LINE_STRING) {
            return NTTrafficFineMultiLineStringFeature.class;
        }
        throw new JsonParseException("unsupported geometry type. type =" + geometoryType.value);
    }
}
