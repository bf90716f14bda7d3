/*
 * Gson target for a GeoJSON feature whose geometry is a LineString; Gson fills both fields during
 * deserialization and plain getters expose them.
 */
package com.sysazo.components.map3.render.manager.common.type;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * LineString ジオメトリの Feature. プロパティは任意の JSON オブジェクト.
 */
public class NTGeoJsonLineFeature extends NTAbstractGeoJsonFeature {

    @SerializedName("geometry")
    private NTLineStringGeometry mLineStringGeometry;

    /**
     * Kept as a raw JSON object, so callers read the property keys themselves; null when the input
     * has no properties member.
     */
    @SerializedName("properties")
    private JsonObject mProperties;

    public NTLineStringGeometry getLineStringGeometry() {
        return mLineStringGeometry;
    }

    public JsonObject getProperties() {
        return mProperties;
    }
}
