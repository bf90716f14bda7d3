/*
 * Gson target for a GeoJSON feature whose geometry is a MultiLineString; Gson fills both fields
 * during deserialization and plain getters expose them.
 */
package com.sysazo.components.map3.render.manager.common.type;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * MultiLineString ジオメトリの Feature. プロパティは任意の JSON オブジェクト.
 */
public class NTGeoJsonMultiLineFeature extends NTAbstractGeoJsonFeature {

    @SerializedName("geometry")
    private NTMultiLineStringGeometry mMultiLineStringGeometry;

    /**
     * Kept as a raw JSON object, so callers read the property keys themselves; null when the input
     * has no properties member.
     */
    @SerializedName("properties")
    private JsonObject mProperties;

    public NTMultiLineStringGeometry getMultiLineStringGeometry() {
        return mMultiLineStringGeometry;
    }

    public JsonObject getProperties() {
        return mProperties;
    }
}
