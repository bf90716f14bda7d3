/*
 * Gson target for a snow-cover response: an observation time string and a list of observation
 * points, each with a position and a cover value.
 */
package com.sysazo.components.map3.options.access.loader.common.value.snowcover.parse;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.common.location.NTGeoLocation;

import java.io.Serializable;
import java.util.List;

/**
 * 積雪状況 : 観測時刻と観測点の一覧. 観測点の座標は度.
 */
public class NTSnowCoverParseData implements Serializable {

    @SerializedName("observed_time")
    private String mObservedTime;

    @SerializedName("observations")
    private List<Observation> mObservationList;

    public String getObservedTime() {
        return mObservedTime;
    }

    public List<Observation> getObservationList() {
        // Null when the "observations" key is absent.
        return mObservationList;
    }

    /**
     * 観測点1件分. 積雪深は cm.
     */
    public static class Observation implements Serializable {

        @SerializedName("lat")
        private double mLat;

        @SerializedName("lon")
        private double mLon;

        @SerializedName("cover")
        private int mCover;

        public int getCover() {
            return mCover;
        }

        public NTGeoLocation getLocation() {
            // Builds a new location on each call from the stored latitude and longitude; a point
            // missing lat or lon reads 0.0 for that value.
            return new NTGeoLocation(mLat, mLon);
        }
    }
}
