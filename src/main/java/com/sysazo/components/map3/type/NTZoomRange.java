/*
 * Immutable pair of minimum and maximum zoom values that can be passed through an Android Parcel,
 * compared for equality, and checked for containment.
 */
package com.sysazo.components.map3.type;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class manages zoom values for maps.
 */
public class NTZoomRange implements Parcelable {

    /**
     * Rebuilds instances from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<NTZoomRange> CREATOR = new Creator<NTZoomRange>() {
        @Override
        public NTZoomRange createFromParcel(Parcel source) {
            return new NTZoomRange(source);
        }

        @Override
        public NTZoomRange[] newArray(int size) {
            return new NTZoomRange[size];
        }
    };

    private final float maxZoom;
    private final float minZoom;

    public NTZoomRange(float minZoom, float maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    public NTZoomRange(NTZoomRange zoomRange) {
        this.minZoom = zoomRange.getMinZoom();
        this.maxZoom = zoomRange.getMaxZoom();
    }

    /**
     * Reads min then max, which must match the write order in writeToParcel.
     */
    protected NTZoomRange(Parcel in) {
        this.minZoom = in.readFloat();
        this.maxZoom = in.readFloat();
    }

    /**
     * Returns the maximum zoom value.
     */
    public float getMaxZoom() {
        return maxZoom;
    }

    /**
     * Returns the minimum zoom value.
     */
    public float getMinZoom() {
        return minZoom;
    }

    @Override
    public int hashCode() {
        // Truncates both floats to int before the XOR, for example min 3.5 and max 18.2 give 3 ^
        // 18 = 17; ranges that are equal always hash the same.
        return (int) maxZoom ^ (int) minZoom;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NTZoomRange) {
            NTZoomRange range = (NTZoomRange) o;
            // Compares the exact float values with ==, so 5.0 and 5.0001 make different ranges.
            return minZoom == range.minZoom && maxZoom == range.maxZoom;
        }
        return false;
    }

    public boolean contains(float zoom) {
        // Inclusive at both ends, for example a 5 to 18 range contains 5 and 18 but not 18.5.
        return !(zoom < minZoom) && !(maxZoom < zoom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.minZoom);
        dest.writeFloat(this.maxZoom);
    }
}
