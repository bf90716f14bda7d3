/*
 * Holds the root of a GeoJSON document as Gson fills it from the type, features, bbox and
 * properties keys. It also turns coordinate lists into NTGeoLocation and the bbox into an
 * NTGeoRect. The static createGeoLocation helpers have package access, so other classes in this
 * package share the same conversion.
 */
package com.sysazo.components.map3.render.manager.common.type;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;

import java.util.List;

/**
 * GeoJSONのルートオブジェクト.
 * <p>
 * GeoJSONデータのルートオブジェクトにあたる部分のデータを格納しています.
 */

public class NTAbstractGeoJsonRoot {

    /**
     * 経度の最大値.
     */
    private static final double MAX_LONGITUDE_DECIMAL_DEGREES = 360;

    /**
     * 緯度の最大値.
     */
    private static final double MAX_LATITUDE_DECIMAL_DEGREES = 180;

    /**
     * GeoJSONのオブジェクトタイプ名.
     */
    @SerializedName("type")
    private String mType;

    /**
     * Featuresオブジェクトの配列.
     */
    @SerializedName("features")
    private List<NTAbstractGeoJsonFeature> mGeoJsonFeatureList;

    /**
     * FeatureCollectionオブジェクトのBoundingBox配列.
     */
    @SerializedName("bbox")
    private List<Double> mBoundingBox;

    /**
     * GeoJSONのプロパティ.
     */
    @SerializedName("properties")
    private JsonObject mProperties;

    /**
     * GeoJSON lists longitude first, so index 0 is longitude and index 1 is latitude. Fewer than
     * two values gives null, and any value after the second is ignored.
     */
    static NTGeoLocation createGeoLocation(List<Double> list) {
        if (list == null || list.isEmpty() || list.size() < 2) {
            return null;
        }
        double latitude = list.get(1);
        double longitude = list.get(0);
        return createGeoLocation(latitude, longitude);
    }

    static NTGeoLocation createGeoLocation(double latitude, double longitude) {
        // If either absolute value is over its limit, both values are truncated toward zero to int
        // and the int constructor is used. For example, latitude 35.5 with longitude 139.7 stays
        // on the double path, while 128000000.9 becomes 128000000.
        if (Math.abs(latitude) > MAX_LATITUDE_DECIMAL_DEGREES || Math.abs(longitude) > MAX_LONGITUDE_DECIMAL_DEGREES) {
            return new NTGeoLocation((int) latitude, (int) longitude);
        } else {
            return new NTGeoLocation(latitude, longitude);
        }
    }

    /**
     * GeoJSONのオブジェクトタイプ名を取得します.
     *
     * @return GeoJSONのオブジェクトタイプ名
     */
    public String getType() {
        return mType;
    }

    /**
     * Featuresオブジェクトの配列を取得します.
     *
     * @return Featuresオブジェクトの配列
     */
    public List<NTAbstractGeoJsonFeature> getGeoJsonFeatureList() {
        return mGeoJsonFeatureList;
    }

    /**
     * FeatureCollectionオブジェクトの矩形範囲を取得します.
     *
     * @return FeatureCollectionオブジェクトの矩形範囲
     */
    public NTGeoRect getBoundingBox() {
        // Fewer than four values gives null; the size check already covers the empty case.
        if (mBoundingBox == null || mBoundingBox.isEmpty() || mBoundingBox.size() < 4) {
            return null;
        }
        // The first four values are read as west, south, east, north. For [139.0, 35.0, 140.0,
        // 36.0], bottomLeft is latitude 35.0, longitude 139.0 and topRight is latitude 36.0,
        // longitude 140.0.
        NTGeoLocation bottomLeft = createGeoLocation(mBoundingBox.get(1), mBoundingBox.get(0));
        NTGeoLocation topRight = createGeoLocation(mBoundingBox.get(3), mBoundingBox.get(2));
        return new NTGeoRect(bottomLeft, topRight);

    }

    /**
     * GeoJSONのプロパティを取得します.
     *
     * @return GeoJSONのプロパティ
     */
    public JsonObject getProperties() {
        return mProperties;
    }

}
