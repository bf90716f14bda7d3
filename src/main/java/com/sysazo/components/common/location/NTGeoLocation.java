package com.sysazo.components.common.location;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * <div lang="ja">
 * 緯度経度を表すクラス。
 * </div>
 *
 * <div lang="en">
 * A class representing latitude and longitude.
 * </div>
 */
public class NTGeoLocation extends Point {

    /**
     * {@link android.os.Parcelable Parcelable} interfaces of the class.
     */
    public static final Parcelable.Creator<NTGeoLocation> CREATOR = new Creator<NTGeoLocation>() {

        @Override
        public NTGeoLocation createFromParcel(Parcel source) {
            // The location starts unset. readFromParcel then overwrites x and y in the order Point
            // writes them.
            NTGeoLocation location = new NTGeoLocation();
            location.readFromParcel(source);
            return location;
        }

        @Override
        public NTGeoLocation[] newArray(int size) {
            return new NTGeoLocation[size];
        }

    };

    /**
     * 無効座標
     */
    public static final int INVALID = -1;

    public NTGeoLocation() {
        // x holds longitude and y latitude, in milliseconds of arc. INVALID on either axis means
        // no value.
        super(INVALID, INVALID);
    }

    /**
     * 現在値をクリアする場合に使用する
     */
    public void clear() {
        // This calls Point.set directly because the overridden set(int, int) calls clear() for
        // INVALID, so going through it would recurse without end.
        super.set(INVALID, INVALID);
    }

    /**
     * 値が存在するかを確認する場合に使用する
     *
     * @return false or true(ミリ秒表記の値が存在する場合)
     */
    public boolean existValue() {
        if (x == INVALID || y == INVALID) {
            return false;
        }
        return true;
    }

    /**
     * 座標を設定する場合に使用する
     *
     * @param geoLocation 座標
     */
    public void set(NTGeoLocation geoLocation) {
        if (null == geoLocation) {
            clear();
            return;
        }
        // Raw x and y are copied through Point.set, since the overridden set(lat, lon) would swap
        // them.
        super.set(geoLocation.x, geoLocation.y);
    }

    /**
     * 座標を設定する場合に使用する
     *
     * @param lat 緯度(ミリ秒表記)
     * @param lon 経度(ミリ秒表記)
     */
    @Override
    public void set(int lat, int lon) {
        if (INVALID == lat || INVALID == lon) {
            clear();
            return;
        }
        // Point stores (x, y), so longitude goes first here.
        super.set(lon, lat);
    }

    /**
     * 緯度をミリ秒表記で取得する場合に使用する
     *
     * @return -1 or 緯度(ミリ秒)
     */
    public int getLatitudeMillSec() {
        return y;
    }

    /**
     * 経度をミリ秒表記で取得する場合に使用する
     *
     * @return -1 or 経度(ミリ秒)
     */
    public int getLongitudeMillSec() {
        return x;
    }

    /**
     * ミリ秒を度数表記で取得する場合に使用する
     *
     * @param millSec ミリ秒値
     * @return 度数値
     */
    private static double toDegree(final int millSec) {
        return (double) millSec / (3600 * 1000);
    }

    /**
     * 度数をミリ秒で取得する場合に使用する
     *
     * @param degree 度数値
     * @return ミリ秒値
     */
    private static int toMillisecond(double degree) {
        return (int) (degree * (3600 * 1000));
    }

    /**
     * 緯度を表示単位(度数)で取得する場合に使用する
     *
     * @return 緯度
     */
    public double getLatitude() {
        return y != INVALID ? toDegree(y) : INVALID;
    }

    /**
     * 経度を表示単位(度数)で取得する場合に使用する
     *
     * @return 経度
     */
    public double getLongitude() {
        return x != INVALID ? toDegree(x) : INVALID;
    }

    /**
     * 座標をミリ秒値で設定する場合に使用する
     *
     * @param lat 緯度(ミリ秒)
     * @param lon 経度(ミリ秒)
     */
    public NTGeoLocation(int lat, int lon) {
        set(lat, lon);
    }

    /**
     * 座標を表示単位(度数)で設定する場合に使用する
     *
     * @param lat 緯度
     * @param lon 経度
     */
    public NTGeoLocation(double lat, double lon) {
        set(lat, lon);
    }

    /**
     * 座標を複写する場合に使用する
     *
     * @param location 複写元座標
     */
    public NTGeoLocation(NTGeoLocation location) {
        set(location);
    }

    /**
     * 座標を表示単位(度数)で設定する場合に使用する
     */
    public void set(double lat, double lon) {
        // There is no INVALID check here. The cast truncates toward zero, e.g. 35.6812345 degrees
        // gives 128452444 ms.
        super.set(toMillisecond(lon), toMillisecond(lat));
        return;
    }

    public boolean equals(NTGeoLocation location) {
        if (location == null) {
            return false;
        }
        // An unset location never equals anything, not even another unset one. This overload does
        // not replace equals(Object).
        if (!existValue()) {
            return false;
        }
        return x == location.x && y == location.y;
    }

}
