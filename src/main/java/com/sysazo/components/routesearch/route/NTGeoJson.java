/*
 * Gson-mapped GeoJSON FeatureCollection for route shapes, either read from a response or built by
 * createGeoJsonFromLocations as a single LineString feature. Features hold geometries whose
 * coordinate lists are shared by reference, so changeDatumToTokyo rewrites those arrays in place.
 */
package com.sysazo.components.routesearch.route;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.routesearch.search.NTPublicTransSection;

import java.util.ArrayList;
import java.util.List;

/**
 * GeoJSON の FeatureCollection。経路形状の応答を Gson で読み込む。
 * 座標は GeoJSON の順 (経度, 緯度) の度数。
 */
public class NTGeoJson {

    @SerializedName("type")
    private String type;

    @SerializedName("features")
    private List<NTGjFeature> features;

    /**
     * 座標列から LineString の Feature を1つ持つ GeoJSON を作る。値のない座標は除く。
     *
     * @param locations 座標列(ミリ秒)
     * @param transType 路線の種類。Feature の properties に入れる
     */
    @NonNull
    public static NTGeoJson createGeoJsonFromLocations(@Nullable List<NTGeoLocation> locations,
                                                       @Nullable NTPublicTransSection.PublicTransType transType) {
        final List<double[]> coordinates = new ArrayList<>();
        if (locations != null) {
            for (NTGeoLocation location : locations) {
                // Null entries and locations whose existValue is false are dropped; a null or
                // fully filtered list still yields one feature with an empty coordinate list.
                if (location != null && location.existValue()) {
                    // Longitude goes first, as GeoJSON positions require.
                    coordinates.add(new double[]{location.getLongitude(), location.getLatitude()});
                }
            }
        }
        // The enum constant's name is stored as the property value; a null transType leaves the
        // properties map empty.
        final NTGjFeature feature = new NTGjFeature(new NTGjGeometry("LineString", coordinates),
                transType == null ? null : transType.name());
        final NTGeoJson geoJson = new NTGeoJson();
        geoJson.type = "FeatureCollection";
        geoJson.features = new ArrayList<>();
        geoJson.features.add(feature);
        return geoJson;
    }

    @Nullable
    public List<NTGjFeature> getFeatures() {
        return features;
    }

    /**
     * 世界測地系の座標をすべて日本測地系に変換する。
     */
    public void changeDatumToTokyo() {
        // Null when Gson read JSON that has no features member.
        if (features == null) {
            return;
        }
        for (NTGjFeature feature : features) {
            final NTGjGeometry geometry = feature == null ? null : feature.getGeometry();
            final List<double[]> coordinates = geometry == null ? null : geometry.getCoordinates();
            if (coordinates == null) {
                continue;
            }
            for (double[] coordinate : coordinates) {
                // Skips malformed positions; a third element such as altitude is left untouched.
                if (coordinate == null || coordinate.length < 2) {
                    continue;
                }
                // NTGeoLocation takes latitude first here, which is why the indexes are swapped
                // from the stored (longitude, latitude) order.
                final NTGeoLocation tokyo = NTLocationUtil.changedLocationTokyo(
                        new NTGeoLocation(coordinate[1], coordinate[0]));
                // Writes back into the same array, so a second call would shift every point again.
                coordinate[0] = tokyo.getLongitude();
                coordinate[1] = tokyo.getLatitude();
            }
        }
    }
}
