/*
 * GeoJSON geometry holding a type name and a list of positions.
 */
package com.sysazo.components.routesearch.route;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GeoJSON の Geometry。座標は (経度, 緯度) の度数の配列。
 */
public class NTGjGeometry {

    @SerializedName("type")
    private String type;

    @SerializedName("coordinates")
    private List<double[]> coordinates;

    NTGjGeometry(String type, List<double[]> coordinates) {
        this.type = type;
        // Keeps the caller's list itself, not a copy, so edits made through getCoordinates alter
        // what the creator passed in.
        this.coordinates = coordinates;
    }

    @Nullable
    public List<double[]> getCoordinates() {
        return coordinates;
    }
}
