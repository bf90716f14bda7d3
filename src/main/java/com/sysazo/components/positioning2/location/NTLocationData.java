/*
 * Wraps an optional android.location.Location. LocationDataBuilder collects a timestamp and a
 * Location, and build() copies the Location's values into final fields at that moment, so later
 * changes to the Location do not reach the result. Without a Location, the position, provider and
 * datum are null, the numeric fields are 0, and hasLocation returns false. The satellite list is
 * never null.
 */
package com.sysazo.components.positioning2.location;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;

import java.util.Collections;
import java.util.List;

/**
 * 測位センサデータ（Locationのラッパー）
 */
public class NTLocationData {

    private final long mTimeStamp;
    private final NTGeoLocation mGeoLocation;
    private final String mProvider;
    private final float mDirection;
    private final float mVelocity;
    private final double mAltitude;
    private final float mAccuracy;
    private final NTDatum mDatum;
    private final List<Object> mSatellites;

    /**
     * 測位センサデータ
     */
    private NTLocationData(@NonNull LocationDataBuilder builder) {
        mTimeStamp = builder.timeStamp;

        if (builder.location != null) {
            // Location reports latitude and longitude as doubles in degrees, and they are passed
            // unchanged to NTGeoLocation.
            mGeoLocation = new NTGeoLocation(builder.location.getLatitude(), builder.location.getLongitude());
            mProvider = builder.location.getProvider();
            mDirection = builder.location.getBearing();
            mVelocity = builder.location.getSpeed();
            mAltitude = builder.location.getAltitude();
            mAccuracy = builder.location.getAccuracy();
            // The datum is kept only together with a location; without one it is dropped even if
            // the builder held it.
            mDatum = builder.datum;
        } else {
            mGeoLocation = null;
            mProvider = null;
            mDirection = 0;
            mVelocity = 0;
            mAltitude = 0;
            mAccuracy = 0;
            mDatum = null;
        }

        // 衛星情報が無い場合は空リストとする
        mSatellites = builder.satellites != null ? builder.satellites : Collections.emptyList();
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    public float getAltitude() {
        // Stored as the double read from Location and narrowed to float on read, which loses
        // precision.
        return (float) mAltitude;
    }

    @Nullable
    public NTDatum getDatum() {
        return mDatum;
    }

    public float getDirection() {
        return mDirection;
    }

    @Nullable
    public NTGeoLocation getLocation() {
        return mGeoLocation;
    }

    public String getProvider() {
        return mProvider;
    }

    @NonNull
    public List<Object> getSatellites() {
        return mSatellites;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public float getVelocity() {
        return mVelocity;
    }

    /**
     * Depends only on whether a Location was given at build time; accuracy and provider are not
     * checked.
     */
    public boolean hasLocation() {
        return mGeoLocation != null;
    }

    public static class LocationDataBuilder {
        private long timeStamp;
        private Location location;
        private List<Object> satellites;
        private NTDatum datum;

        public LocationDataBuilder(long timeStamp) {
            this.timeStamp = timeStamp;
            this.location = null;
            this.satellites = null;
            this.datum = null;
        }

        public NTLocationData build() {
            return new NTLocationData(this);
        }

        /**
         * Returns this for chaining; passing null leaves the built data without a location.
         */
        public LocationDataBuilder setLocation(Location location) {
            this.location = location;
            return this;
        }
    }
}
