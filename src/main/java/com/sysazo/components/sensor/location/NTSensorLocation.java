/*
 * Models one positioning fix, a coordinate with its time, accuracy, bearing and altitude, and
 * passes it between Android components as a Parcelable. Unset values keep sentinels, -1 for time
 * and Integer.MAX_VALUE for the rest, so a missing reading is not mistaken for zero. writeToParcel
 * and the Parcel constructor must handle the fields in one order: time, coordinate, accuracy,
 * bearing, altitude.
 */
package com.sysazo.components.sensor.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 測位センサによる現在位置モデルクラスです
 */
public class NTSensorLocation implements Parcelable{
    /**
     * 取得時間
     */
    private long time = -1;
    /**
     * 座標
     */
    private NTGeoLocation geoLocation = null;
    /**
     * パラメータ
     * 精度
     */
    private float accuracy = Integer.MAX_VALUE;
    /**
     * 進行方位
     */
    private float bearing = Integer.MAX_VALUE;
    /**
     * 標高
     */
    private double altitude = Integer.MAX_VALUE;

    /**
     * 現在位置情報を生成します。
     */
    public NTSensorLocation() {
        // Starts with a fresh coordinate so a default-built instance does not return null from
        // getGeoLocation.
        this.geoLocation = new NTGeoLocation();
    }

    /**
     * 標高をメートル単位で返します。
     * 
     * @return 標高
     */
    public double getAltitude() {
        return altitude;
    }

    /**
     * 精度をメートル単位で返します。<br>
     * 
     * @return 精度
     */
    public float getAccuracy() {
        return accuracy;
    }

    /**
     * @see NTSensorLocation
     * @param myLocation コピーしたいNTSensorLocation
     */
    public NTSensorLocation(NTSensorLocation myLocation) {
        // The copy and the source hold the same NTGeoLocation object, since the reference is taken
        // as is; a null source throws NullPointerException.
        geoLocation = myLocation.getGeoLocation();
        time = myLocation.time;
        accuracy = myLocation.accuracy;
        bearing = myLocation.bearing;
        altitude = myLocation.altitude;
    }

    /**
     * @see NTSensorLocation
     * @param geoLocation セットするNTGeoLocation
     */
    public NTSensorLocation(NTGeoLocation geoLocation) {
        // Builds a new NTGeoLocation from the argument instead of keeping its reference; time,
        // accuracy, bearing and altitude stay at their sentinels.
        this.geoLocation = new NTGeoLocation(geoLocation);
    }

    /**
     * 座標を返します。
     * 
     * @return 座標
     */
    public NTGeoLocation getGeoLocation() {
        return geoLocation;
    }

    /**
     * 進行方向を返します。
     * 
     * @return 進行方向
     */
    public float getBearing() {
        return bearing;
    }

    /**
     * 座標取得時刻をUNIX時刻で返します。
     * 
     * @return 座標取得時刻
     */
    public long getTime() {
        return time;
    }

    /**
     * 標高を設定します
     * 
     * @param altitude 標高
     */
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }


    /**
     * 精度を設定します。
     * @param accuracy 精度
     */
    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * 座標を設定します。
     * @param geoLocation ジオロケーション
     */
    public void setGeoLocation(NTGeoLocation geoLocation) {
        // Keeps the reference as given, unlike the NTGeoLocation constructor; null is stored too
        // and is then written to the Parcel as null.
        this.geoLocation = geoLocation;
    }

    /**
     * 進行方向を設定します。
     * @param bearing 進行方向
     */
    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    /**
     * 座標取得時刻を設定します。
     * @param time 座標取得時刻
     */
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(time);
        out.writeParcelable(geoLocation, flags);
        out.writeFloat(accuracy);
        out.writeFloat(bearing);
        out.writeDouble(altitude);
    }

    public static final Creator<NTSensorLocation> CREATOR
            = new Creator<NTSensorLocation>() {
        @Override
        public NTSensorLocation createFromParcel(Parcel in) {
            return new NTSensorLocation(in);
        }

        @Override
        public NTSensorLocation[] newArray(int size) {
            return new NTSensorLocation[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; reordering one side without the other
     * shifts values into the wrong fields.
     */
    public NTSensorLocation(Parcel in) {
        time = in.readLong();
        // NTGeoLocation's class loader lets the Parcel find its CREATOR; a coordinate written as
        // null comes back as null.
        geoLocation = in.readParcelable(NTGeoLocation.class.getClassLoader());
        accuracy = in.readFloat();
        bearing = in.readFloat();
        altitude = in.readDouble();
    }
}
