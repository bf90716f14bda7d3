/*
 * Position fix built from an Android Location, another fix, or base sensor data. It adds an
 * accuracy level and value, provider, speed, a mock flag, and several fields where -1 means no
 * value. setFromLocation fills the fields, derives the accuracy level from the reported accuracy,
 * and clears the initial flag that marks data never filled from a Location. Writing to and reading
 * from a Parcel must keep the same field order after the base class part, and fields that are not
 * written come back at their defaults.
 */
package com.sysazo.components.sensor.gps;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.sensor.location.NTSensorLocation;

import java.util.Objects;

/**
 * GPS位置情報を保持するデータクラス
 */
public class NTGPSData extends NTSensorLocation {

    /**
     * 位置情報の精度レベル
     */
    private int accuracyLevel = 0;

    /**
     * 位置情報の精度
     * AndroidのLocation.accuracyを採用
     */
    private float accuracy = -1;

    /**
     * 位置情報のプロバイダ
     */
    private String provider = null;

    /**
     * 速度
     */
    private float speed = -1;

    /**
     * 速度精度
     */
    private float speedAccuracy = -1;

    /**
     * 方位精度
     */
    private float bearingAccuracy = -1;

    /** 初期座標判定用. */
    private boolean initial = true;

    /** RTK測位の高度。-1 は値なし */
    private float rtkdAltitude = -1;

    /** 垂直保護レベル。-1 は値なし */
    private float vpl = -1;

    /** 水平保護レベル。-1 は値なし */
    private float hpl = -1;

    /** 付加情報。-1 は値なし */
    private float additionalValue = -1;

    /** 擬似ロケーション(開発者向けの模擬位置)から得た位置か. */
    private boolean mockLocation = false;

    /**
     * Rebuilds instances through the Parcel constructor, so that constructor's read order is tied
     * to writeToParcel.
     */
    public static final Creator<NTGPSData> CREATOR = new Creator<NTGPSData>() {
        public NTGPSData createFromParcel(Parcel in) {
            return new NTGPSData(in);
        }

        public NTGPSData[] newArray(int size) {
            return new NTGPSData[size];
        }
    };

    public NTGPSData(Location location) {
        // A null Location leaves every field at its default, and the object still reports initial.
        if (location != null) {
            setFromLocation(location);
        }
    }

    public NTGPSData(NTSensorLocation sensorLocation) {
        super(sensorLocation);
    }

    public NTGPSData(NTGeoLocation geoLocation) {
        super(geoLocation);
    }

    public NTGPSData(NTGPSData gpsData) {
        // Copies position, provider, time, accuracy level and value, altitude, bearing and the
        // base accuracy. Speed, the speed and bearing accuracies, the -1 fields and both flags
        // keep their defaults, so the copy reports initial and not mock.
        Objects.requireNonNull(gpsData, "Null Original NTGPSData Object");
        setGeoLocation(gpsData.getGeoLocation());
        this.provider = gpsData.getProvider();
        setTime(gpsData.getTime());
        this.accuracyLevel = gpsData.getAccuracyLevel();
        this.accuracy = gpsData.getAccuracyValue();
        setAltitude(gpsData.getAltitude());
        setBearing(gpsData.getBearing());
        setAccuracy(gpsData.getAccuracy());
    }

    /**
     * Parcelにより生成
     */
    public NTGPSData(Parcel in) {
        // Reads the base part first, then the six fields in the exact order writeToParcel writes
        // them. initial, mockLocation and the -1 fields such as hpl are not carried, so they
        // return at their defaults.
        super(in);
        this.provider = in.readString();
        this.accuracyLevel = in.readInt();
        this.accuracy = in.readFloat();
        this.speed = in.readFloat();
        this.speedAccuracy = in.readFloat();
        this.bearingAccuracy = in.readFloat();
    }

    /**
     * GPSオブジェクトと位置情報の座標により、正しいかの有無を判定する
     *
     * @param gpsData
     * @return GPS位置情報が正しい場合はtrueを返す
     */
    public static boolean isValidLocation(NTGPSData gpsData) {
        if (gpsData == null) {
            return false;
        }
        final NTGeoLocation location = gpsData.getGeoLocation();
        // Validity depends only on the coordinates; accuracy, time and provider are not checked
        // here.
        return NTLocationUtil.isEnableLocation(location);
    }

    /**
     * 受け取ったLocationからデータをセット
     */
    public void setFromLocation(Location location) {
        setTime(location.getTime());
        NTGeoLocation geoLocation = new NTGeoLocation(location.getLatitude(), location.getLongitude());
        setGeoLocation(geoLocation);
        setProvider(location.getProvider());
        if (location.hasAccuracy()) {
            // Without a reported accuracy, the value keeps its earlier setting, which is -1 for a
            // fresh object.
            setAccuracyValue(location.getAccuracy());
        }
        if (location.hasAltitude()) {
            setAltitude(location.getAltitude());
        }
        if (location.hasSpeed()) {
            this.speed = location.getSpeed();
        }
        if (location.hasBearing()) {
            setBearing(location.getBearing());
        }
        // Accuracyの精度に応じて、レベルを設定する。
        if (0 <= location.getAccuracy() && location.getAccuracy() <= 64) {
            setAccuracyLevel(0);
        } else if (64 < location.getAccuracy() && location.getAccuracy() <= 256) {
            setAccuracyLevel(1);
        } else {
            setAccuracyLevel(4);
        }
        mockLocation = location.isFromMockProvider();
        // From here on isInitial reports false; only this method clears it.
        initial = false;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base class writes first because the Parcel constructor calls super(in) before
        // reading these fields.
        super.writeToParcel(out, flags);
        out.writeString(provider);
        out.writeInt(accuracyLevel);
        out.writeFloat(accuracy);
        out.writeFloat(speed);
        out.writeFloat(speedAccuracy);
        out.writeFloat(bearingAccuracy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves all fields at their defaults: -1 measures, level 0, provider null, initial true.
     */
    public NTGPSData() {
    }

    // ===============Getter and Setter===============

    /**
     * @return 位置精度のレベル
     */
    public int getAccuracyLevel() {
        return accuracyLevel;
    }

    /**
     * @return 位置精度の実測値
     */
    public float getAccuracyValue() {
        return accuracy;
    }

    /**
     * @return 取得元のProvider名
     */
    public String getProvider() {
        return provider;
    }

    /**
     * @return 速度
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * @return 方位精度
     */
    public float getBearingAccuracy() {
        return bearingAccuracy;
    }

    /**
     * @return 速度精度
     */
    public float getSpeedAccuracy() {
        return speedAccuracy;
    }

    /**
     * 位置精度のレベルをセットする
     */
    public void setAccuracyLevel(int accuracyLevel) {
        this.accuracyLevel = accuracyLevel;
    }

    /**
     * 位置精度の実測値をセットする
     */
    public void setAccuracyValue(float accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * 速度をセットする
     */
    public void setVelocity(float velocity) {
        // Sets the same field that getSpeed returns.
        this.speed = velocity;
    }

    /**
     * 取得元のProvider名をセットする
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * @return RTK測位の高度。端末のGPSでは -1
     */
    public float getRtkdAltitude() {
        return rtkdAltitude;
    }

    /**
     * @return 垂直保護レベル。端末のGPSでは -1
     */
    public float getVpl() {
        return vpl;
    }

    /**
     * @return 水平保護レベル。端末のGPSでは -1
     */
    public float getHpl() {
        return hpl;
    }

    /**
     * @return 付加情報。端末のGPSでは -1
     */
    public float getAdditionalValue() {
        return additionalValue;
    }

    /**
     * The fix is lost while this data holds no usable coordinates (see isValidLocation).
     */
    public boolean isLost() {
        return !isValidLocation(this);
    }

    /**
     * @return 擬似ロケーションから得た位置ならtrue
     */
    public boolean isMockLocation() {
        return mockLocation;
    }

    /**
     * GPSデータ初期値判定用.
     *
     * @return GPSデータが初期値ならtrue
     */
    public boolean isInitial() {
        return initial;
    }
}
