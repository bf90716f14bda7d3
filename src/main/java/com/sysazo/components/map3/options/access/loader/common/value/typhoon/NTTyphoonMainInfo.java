/*
 * Gson model for current typhoon data: createFromJson parses the whole document into a list of
 * Typhoon entries, each with a centre, gale and storm circles, a swept path and forecast circles.
 * Area is the circle type that both Typhoon and Forecast use. Gson sets fields directly, so a key
 * missing from the JSON leaves its field null, or 0 for ints. The list getters substitute empty
 * lists; the Area getters and getCenter can return null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.typhoon;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.config.NTMapDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 台風情報. 発生中の台風ごとに位置, 暴風域・強風域, 経路, 予報円を持つ.
 * 座標は [経度, 緯度] のミリ秒, 半径はメートル.
 */
public class NTTyphoonMainInfo {

    /** 円の領域: 中心と半径 */
    public static class Area {
        @SerializedName("center")
        private List<Integer> mCenter;
        @SerializedName("radius")
        private int mRadius;

        /** [経度, 緯度] のミリ秒 */
        public List<Integer> getCenter() {
            return mCenter;
        }

        /** 半径(m) */
        public int getRadius() {
            return mRadius;
        }
    }

    /** 予報円 */
    public static class Forecast {
        /** 何時間後の予報か */
        @SerializedName("hours")
        private int mHours;
        @SerializedName("center_area")
        private Area mCenterArea;
        @SerializedName("storm_area")
        private Area mStormArea;

        public int getHours() {
            return mHours;
        }

        @Nullable
        public Area getCenterArea() {
            return mCenterArea;
        }

        @Nullable
        public Area getStormArea() {
            return mStormArea;
        }
    }

    /** 台風 1 件 */
    public static class Typhoon {
        @SerializedName("name")
        private String mName;
        @SerializedName("class")
        private NTMapDataType.NTTyphoonClass mTyphoonClass;
        @SerializedName("center")
        private List<Integer> mCenter;
        @SerializedName("gale_area")
        private Area mGaleArea;
        @SerializedName("storm_area")
        private Area mStormArea;
        @SerializedName("swept_path")
        private List<List<Integer>> mSweptPath;
        @SerializedName("forecasts")
        private List<Forecast> mForecasts;

        /** 不明な階級は null */
        @Nullable
        public NTMapDataType.NTTyphoonClass getTyphoonClass() {
            return mTyphoonClass;
        }

        /** 現在の中心 [経度, 緯度] のミリ秒 */
        public List<Integer> getCenter() {
            return mCenter;
        }

        @Nullable
        public Area getGaleArea() {
            return mGaleArea;
        }

        @Nullable
        public Area getStormArea() {
            return mStormArea;
        }

        @NonNull
        public List<List<Integer>> getSweptPath() {
            // Collections.emptyList is immutable, so callers must not add to the result when the
            // key was absent.
            return mSweptPath != null ? mSweptPath : Collections.<List<Integer>>emptyList();
        }

        @NonNull
        public List<Forecast> getForecasts() {
            return mForecasts != null ? mForecasts : Collections.<Forecast>emptyList();
        }

        /**
         * 指定時間までの予報. hours 以下の予報を元の順で返す.
         */
        @NonNull
        public List<Forecast> getForecasts(int hours) {
            final List<Forecast> list = new ArrayList<>();
            // Iterating getForecasts() means a missing array gives an empty result. Example:
            // forecasts at 12, 24 and 48 hours with hours = 24 return the 12 and 24 entries in
            // that order; a forecast without an "hours" key reads as 0 and is kept for any hours
            // of 0 or more.
            for (Forecast forecast : getForecasts()) {
                if (forecast.getHours() <= hours) {
                    list.add(forecast);
                }
            }
            return list;
        }

        /** 中心座標が [経度, 緯度] の 2 値を持つか */
        public boolean hasCenter() {
            // Each test guards the next: size is checked before get(1), and null elements are
            // rejected so that callers can unbox both values.
            return mCenter != null && mCenter.size() >= 2 && mCenter.get(0) != null && mCenter.get(1) != null;
        }
    }

    @SerializedName("typhoons")
    private List<Typhoon> mTyphoons;

    /**
     * JSON から生成する. 空文字や解析できない JSON は null.
     */
    @Nullable
    public static NTTyphoonMainInfo createFromJson(String json) {
        // TextUtils.isEmpty covers both null and the empty string, so no Gson instance is created
        // for them.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, NTTyphoonMainInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** 台風が無い場合は空 */
    @NonNull
    public List<Typhoon> getTyphoons() {
        return mTyphoons != null ? mTyphoons : Collections.<Typhoon>emptyList();
    }
}
