/*
 * Holds one speed camera point: type, angle, direction, road name, road_ruby, road type, maximum
 * speed and kilopost. The values are exposed through read-only getters and passed through an
 * Android Parcel. The class has no setters, so the fields are assigned only by the Parcel
 * constructor. An instance made with the no-argument constructor has null strings and zero ints.
 */
package com.sysazo.components.map3.render.mapIcon.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * オービスポイントを表すクラス
 */
public class NTSpeedCamera implements Parcelable {

    public static final Creator<NTSpeedCamera> CREATOR = new Creator<NTSpeedCamera>() {
        @Override
        public NTSpeedCamera createFromParcel(Parcel in) {
            return new NTSpeedCamera(in);
        }

        @Override
        public NTSpeedCamera[] newArray(int size) {
            return new NTSpeedCamera[size];
        }
    };

    private String type;

    /**
     * Kept as an int, with no unit or range enforced here.
     */
    private int angle;

    private String direction;

    private String road_name;

    private String road_ruby;

    private String road_type;

    private int max_speed;

    /**
     * Kept as a string, not a number, so it is parceled with writeString like the road fields.
     */
    private String kilopost;

    public NTSpeedCamera() {
    }

    public int getAngle() {
        return angle;
    }

    public String getDirection() {
        return direction;
    }

    public String getKilopost() {
        return kilopost;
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

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints are mixed in between the strings (angle second, max_speed seventh). The Parcel
        // constructor must follow the same sequence, because Parcel reads carry no field names.
        dest.writeString(this.type);
        dest.writeInt(this.angle);
        dest.writeString(this.direction);
        dest.writeString(this.road_name);
        dest.writeString(this.road_ruby);
        dest.writeString(this.road_type);
        dest.writeInt(this.max_speed);
        dest.writeString(this.kilopost);
    }

    /**
     * Reads in the same order writeToParcel writes. Reading a string where an int was written
     * would misalign every later field.
     */
    protected NTSpeedCamera(Parcel in) {
        this.type = in.readString();
        this.angle = in.readInt();
        this.direction = in.readString();
        this.road_name = in.readString();
        this.road_ruby = in.readString();
        this.road_type = in.readString();
        this.max_speed = in.readInt();
        this.kilopost = in.readString();
    }
}
