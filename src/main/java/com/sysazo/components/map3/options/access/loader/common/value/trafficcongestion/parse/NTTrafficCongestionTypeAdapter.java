/*
 * Tells the GeoJSON adapter base which feature class to build for traffic-congestion data. Only
 * MULTI_LINE_STRING is accepted; any other geometry type throws a JsonParseException naming the
 * type's value.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.parse;

import com.google.gson.JsonParseException;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonTypeAdapter;

/**
 * 渋滞情報の GeoJSON 型アダプタ. 渋滞情報は MultiLineString のみ.
 */
public class NTTrafficCongestionTypeAdapter extends NTAbstractGeoJsonTypeAdapter {

    @Override
    protected Class<?> getFeatureTypeClass(NTGeometoryType geometoryType) {
        if (geometoryType == NTGeometoryType.MULTI_LINE_STRING) {
            return NTTrafficCongestionMultiLineStringFeature.class;
        }
        throw new JsonParseException("unsupported geometry type. type =" + geometoryType.value);
    }
}
