/*
 * Holds a spot's location, zoom range and visibility flag, and writes them to and reads them from
 * an Android Parcel so spots can be passed between components; subclasses add their own fields.
 */
package com.sysazo.components.map3.render.mapIcon;

import android.os.Parcel;
import android.os.Parcelable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.type.NTZoomRange;

public class NTBaseSpot implements Parcelable {

    protected NTGeoLocation mLocation;
    private NTZoomRange mZoomRange;
    /**
     * Spots are visible unless setVisible(false) is called.
     */
    private boolean mIsVisible = true;

    /**
     * 位置座標を取得します。
     * @return 位置座標
     */
    public NTGeoLocation getLocation() {
        return mLocation;
    }

    /**
     * 位置座標を設定します。
     * @param geoLocation 位置座標
     */
    public void setLocation(NTGeoLocation geoLocation) {
        this.mLocation = geoLocation;
    }

    /**
     * 表示するズーム範囲を取得します。<br>
     * Mapにスポットアイコンを登録した際にこのスポットアイコンが表示されるズーム範囲を取得します。<br>
     * 
     * @return ズーム範囲
     */
    public NTZoomRange getZoomRange() {
        return mZoomRange;
    }

    /**
     * 表示するズーム範囲を設定します。<br>
     * Mapにスポットアイコンを登録した際にこのスポットアイコンが表示されるズーム範囲を設定します。<br>
     * 
     */
    public void setZoomRange(NTZoomRange zoomRange) {
        this.mZoomRange = zoomRange;
    }

    /**
     * 表示フラグを取得します。
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * 表示フラグを設定します。
     */
    public void setVisible(boolean isVisible) {
        this.mIsVisible = isVisible;
    }

    // ---------- Parcelable 関係の実装 ---------- 
    public NTBaseSpot() {
    }

    private NTBaseSpot(Parcel parcel) {
        // Fields are read in the same order writeToParcel writes them, and changing one order
        // without the other misreads the parcel.
        mLocation = parcel.readParcelable(NTGeoLocation.class.getClassLoader());
        mZoomRange = parcel.readParcelable(NTZoomRange.class.getClassLoader());
        // writeValue stores the flag as a boxed Boolean, so it is read back with readValue and
        // unboxed.
        mIsVisible = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(mLocation, flags);
        parcel.writeParcelable(mZoomRange, flags);
        parcel.writeValue(mIsVisible);
    }

    /**
     * Android uses this creator to rebuild a spot from a parcel through the private constructor.
     */
    public static final Creator<NTBaseSpot> CREATOR = new Creator<NTBaseSpot>() {
        @Override
        public NTBaseSpot createFromParcel(Parcel parcel) {
            return new NTBaseSpot(parcel);
        }

        @Override
        public NTBaseSpot[] newArray(int length) {
            return new NTBaseSpot[length];
        }
    };
}
