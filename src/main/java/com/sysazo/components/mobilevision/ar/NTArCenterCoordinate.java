/*
 * Value type for a real-world point made of a geographic location, an azimuth and a pitch, which
 * the AR layouts use as their centre. Equality and hashing cover all three fields. The object
 * travels through a Parcel as latitude, longitude, azimuth and pitch. Copies are made with the
 * copy constructor, which fills this object's own NTGeoLocation through set.
 */
package com.sysazo.components.mobilevision.ar;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 現実世界での位置を表現するクラスです。
 */
public class NTArCenterCoordinate implements Parcelable {

    /** 位置情報 */
    private NTGeoLocation mLocation = new NTGeoLocation();
    /** 方位 */
    private float mAzimuth = Float.MIN_VALUE;
    /** 仰角 */
    private float mPitch = Float.MIN_VALUE;

    /**
     * The floats are compared with ==, so two coordinates whose azimuth or pitch is NaN are equal
     * only if they are the same instance, while 0.0 and -0.0 compare equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof NTArCenterCoordinate) {
            final NTArCenterCoordinate coordinate = (NTArCenterCoordinate) obj;
            if (mLocation.equals(coordinate.getLocation())
                    && (mAzimuth == coordinate.getAzimuth())
                    && (mPitch == coordinate.getPitch())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int seed = 17;
        int result = seed;
        // Hashes the same three fields that equals compares, with the floats hashed by their bit
        // patterns after negative zero is folded to zero (adding 0.0f), as == treats them equal.
        result = 31 * result + mLocation.hashCode();
        result = 31 * result + Float.floatToIntBits(mAzimuth + 0.0f);
        result = 31 * result + Float.floatToIntBits(mPitch + 0.0f);
        return result;
    }

    @Override
    public String toString() {
        // Prints latitude and longitude in milliseconds, while writeToParcel carries them as the
        // double values from getLatitude and getLongitude.
        final String locationStr = "Location : ( Lat : " + mLocation.getLatitudeMillSec() + ", Lon : " + mLocation.getLongitudeMillSec() + " )";
        final String angleStr = ", Azimuth : " + mAzimuth + ", Pitch : " + mPitch;
        return locationStr + angleStr;
    }

    /**
     * 別の座標の内容をコピーして生成するコンストラクタです。
     * @param location コピー元の座標
     */
    public NTArCenterCoordinate(@NonNull final NTArCenterCoordinate location) {
        // Fills the NTGeoLocation created at field initialization rather than taking over the
        // source's instance.
        setLocation(location.mLocation);
        mAzimuth = location.mAzimuth;
        mPitch = location.mPitch;
    }

    /**
     * 方位の値を取得します。
     * @return 方位を表す float 値
     */
    public float getAzimuth() {
        return mAzimuth;
    }

    /**
     * 位置情報の値を取得します。
     * @return 位置情報を表す Location値
     */
    @NonNull
    public NTGeoLocation getLocation() {
        // Returns the held instance, so changes made through it alter this coordinate, its
        // equality and its hash code.
        return mLocation;
    }

    /**
     * 仰角の値を取得します。
     * @return 仰角を表す float 値
     */
    public float getPitch() {
        return mPitch;
    }

    /**
     * 位置情報のインスタンスを設定します。
     * @param location インスタンス
     */
    void setLocation(@NonNull final NTGeoLocation location) {
        mLocation.set(location);
    }

    /**
     * Parcel指定コンストラクタです。
     * @param in Parcel
     */
    private NTArCenterCoordinate(final Parcel in) {
        // Reads in the same order that writeToParcel writes: latitude, longitude, azimuth, pitch.
        // Changing one side without the other misreads every later value.
        final double latitude = in.readDouble();
        final double longitude = in.readDouble();
        mLocation = new NTGeoLocation(latitude, longitude);
        mAzimuth = in.readFloat();
        mPitch = in.readFloat();
    }

    /**
     * Leaves azimuth and pitch at Float.MIN_VALUE, which is the smallest positive float, not the
     * most negative one.
     */
    NTArCenterCoordinate() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeDouble(mLocation.getLatitude());
        dest.writeDouble(mLocation.getLongitude());
        dest.writeFloat(mAzimuth);
        dest.writeFloat(mPitch);
    }

    public static final Creator<NTArCenterCoordinate> CREATOR = new Creator<NTArCenterCoordinate>() {
        @Override
        public NTArCenterCoordinate createFromParcel(final Parcel source) {
            return new NTArCenterCoordinate(source);
        }

        @Override
        public NTArCenterCoordinate[] newArray(final int size) {
            return new NTArCenterCoordinate[size];
        }
    };
}
