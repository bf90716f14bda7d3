/*
 * Holds one police trap warning point: direction, road name, road_ruby, road type and maximum
 * speed. The values are exposed through read-only getters and passed through an Android Parcel.
 * Within this class the fields are assigned only by the Parcel constructor, so an instance made
 * with the no-argument constructor has null strings and a speed of 0.
 */
package com.sysazo.components.map3.render.mapIcon.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ネズミ捕り警告ポイントを表すクラス
 */
public class NTPoliceTrap implements Parcelable {

    public static final Creator<NTPoliceTrap> CREATOR = new Creator<NTPoliceTrap>() {
        @Override
        public NTPoliceTrap createFromParcel(Parcel in) {
            return new NTPoliceTrap(in);
        }

        @Override
        public NTPoliceTrap[] newArray(int size) {
            return new NTPoliceTrap[size];
        }
    };

    private String direction;

    private String road_name;

    private String road_ruby;

    private String road_type;

    /**
     * Defaults to 0 when the object is not built from a parcel.
     */
    private int max_speed;

    public NTPoliceTrap() {
    }

    public String getDirection() {
        return direction;
    }

    public int getMaxSpeed() {
        return max_speed;
    }

    public String getRoadName() {
        return road_name;
    }

    public String getRoadRuby() {
        return road_ruby;
    }

    public String getRoadType() {
        return road_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so unset strings round-trip as null. The four strings
        // and then the int must be read back in this exact order.
        dest.writeString(this.direction);
        dest.writeString(this.road_name);
        dest.writeString(this.road_ruby);
        dest.writeString(this.road_type);
        dest.writeInt(this.max_speed);
    }

    /**
     * The read order mirrors writeToParcel. Any field added to one of the two methods must be
     * added at the same position in the other.
     */
    protected NTPoliceTrap(Parcel in) {
        this.direction = in.readString();
        this.road_name = in.readString();
        this.road_ruby = in.readString();
        this.road_type = in.readString();
        this.max_speed = in.readInt();
    }
}
