/*
 * Holds one map coordinate as a latitude and longitude pair in msec units and lets it travel
 * through an Android Parcel. The Parcel constructor reads the two ints back in the order
 * writeToParcel wrote them, and CREATOR uses that constructor to rebuild instances.
 */
package com.sysazo.components.map3.render.mapIcon.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 座標を表すクラス
 */
public class NTCoord implements Parcelable {

    private int lat;

    private int lon;

    public static final Creator<NTCoord> CREATOR = new Creator<NTCoord>() {
        @Override
        public NTCoord createFromParcel(Parcel in) {
            return new NTCoord(in);
        }

        @Override
        public NTCoord[] newArray(int size) {
            return new NTCoord[size];
        }
    };

    /**
     * 座標オブジェクトを作成します（緯度経度の精度はmsec）。
     *
     * @param latitudeMillSec  緯度（msec指定）
     * @param longitudeMillSec 経度（msec指定）
     */
    public NTCoord(int latitudeMillSec, int longitudeMillSec) {
        // Arguments are stored as given, with no range check or normalization, so out-of-range
        // values pass through unchanged.
        lat = latitudeMillSec;
        lon = longitudeMillSec;
    }

    /**
     * 座標の緯度を取得します（型：msec）。
     *
     * @return 緯度（msec指定）
     */
    public int getLatitude() {
        return lat;
    }

    /**
     * 座標の経度を取得します（型：msec）。
     *
     * @return 経度（msec指定）
     */
    public int getLongitude() {
        return lon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Latitude is written before longitude, and the Parcel constructor must read them in that
        // same order or the two would swap.
        dest.writeInt(this.lat);
        dest.writeInt(this.lon);
    }

    protected NTCoord(Parcel in) {
        this.lat = in.readInt();
        this.lon = in.readInt();
    }
}
