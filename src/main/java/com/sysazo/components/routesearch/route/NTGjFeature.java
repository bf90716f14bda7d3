/*
 * GeoJSON Feature holding one geometry and string properties, created either by NTGeoJson or by
 * Gson.
 */
package com.sysazo.components.routesearch.route;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * GeoJSON の Feature
 */
public class NTGjFeature {

    @SerializedName("type")
    private String type = "Feature";

    @SerializedName("geometry")
    private NTGjGeometry geometry;

    @SerializedName("properties")
    private Map<String, String> properties;

    /**
     * Properties is always a new non-null map here; it gets the public_trans_type key only when
     * transType is non-null, so passing null leaves it empty.
     */
    NTGjFeature(NTGjGeometry geometry, @Nullable String transType) {
        this.geometry = geometry;
        this.properties = new HashMap<>();
        if (transType != null) {
            this.properties.put("public_trans_type", transType);
        }
    }

    @Nullable
    public NTGjGeometry getGeometry() {
        return geometry;
    }
}
