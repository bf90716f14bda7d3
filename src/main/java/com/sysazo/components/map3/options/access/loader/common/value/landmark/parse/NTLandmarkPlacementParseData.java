/*
 * Gson target for one landmark placement entry. It holds a bounding box given as min and max
 * points, an anchor location, float values for rotation, scale, appear and emphasize, and a list
 * of available strings. The private nested types mirror the JSON shape and turn their integer lat
 * and lon pairs into NTGeoLocation objects on demand, so each location getter builds a fresh
 * object on every call. Numeric fields default to 0 and the list to empty when the JSON omits
 * them.
 */
package com.sysazo.components.map3.options.access.loader.common.value.landmark.parse;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;

import java.util.ArrayList;
import java.util.List;

public class NTLandmarkPlacementParseData {

    @SerializedName("bbox")
    private NTBBox mBBox;

    @SerializedName("location")
    private NTLocation mLocation = null;

    @SerializedName("rotation")
    private float mRotation = 0;

    @SerializedName("scale")
    private float mScale = 0;

    @SerializedName("appear")
    private float mAppear = 0;

    @SerializedName("emphasize")
    private float mEmphasize = 0;

    @SerializedName("available")
    private List<String> mAvailable = new ArrayList<>();

    /**
     * Bounding box read from bbox. Both min and max must be present before either rectangle getter
     * is called, because each getter dereferences them.
     */
    private class NTBBox {

        @SerializedName("min")
        private NTLocation mMinLoc;

        @SerializedName("max")
        private NTLocation mMaxLoc;

        @NonNull
        public NTGeoRect getBBox() {
            Point min = getMinLocation();
            Point max = getMaxLocation();
            // NTGeoLocation is used here as a Point, so its y and then its x go to NTGeoRect, min
            // first and then max.
            return new NTGeoRect(min.y, min.x, max.y, max.x);
        }

        @NonNull
        public Rect getBBoxWithRect() {
            Point min = getMinLocation();
            Point max = getMaxLocation();
            // Unlike getBBox, the plain Rect takes x before y: left and top come from min, right
            // and bottom from max.
            return new Rect(min.x, min.y, max.x, max.y);
        }

        public NTGeoLocation getMaxLocation() {
            return mMaxLoc.getGeoLocation();
        }

        public NTGeoLocation getMinLocation() {
            return mMinLoc.getGeoLocation();
        }
    }

    private class NTLocation {

        @SerializedName("lat")
        private int mLat;

        @SerializedName("lon")
        private int mLon;

        public NTGeoLocation getGeoLocation() {
            // Builds a new NTGeoLocation from the raw parsed integers with no scaling applied.
            return new NTGeoLocation(mLat, mLon);
        }

    }

    /**
     * プレースメントデータの表示で使用されるBBox
     * @return BBox
     */
    public NTGeoRect getLocationRect() {
        // Requires that the parsed JSON contained a bbox.
        return mBBox.getBBox();
    }

    public Rect getRect(){
        return mBBox.getBBoxWithRect();
    }

    /**
     * プレースメントの座標情報
     * @return 座標情報
     */
    public NTGeoLocation getGeoLocation() {
        // Requires that the parsed JSON contained a location, since mLocation starts as null.
        return mLocation.getGeoLocation();
    }

    /**
     * プレースメントデータの回転角
     * @return 回転方向
     */
    public float getRotation() {
        return mRotation;
    }

    /**
     * プレースメントデータの倍率
     * @return ランドマークの倍率
     */
    public float getScale() {
        return mScale;
    }

    /**
     * プレースメントデータの出現度
     * @return 出現度
     */
    public float getAppear() {
        return mAppear;
    }

    /**
     * プレースメントデータの強調度
     * @return 強調度
     */
    public float getEmphasize() {
        return mEmphasize;
    }

    /**
     * プレースメントデータの対応表現リスト
     * @return 対応表現リスト
     */
    public List<String> getAvailableList() {
        return mAvailable;
    }
}
