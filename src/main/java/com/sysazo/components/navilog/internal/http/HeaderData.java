/*
 * An immutable header name and value that can travel through an Android Parcel; CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.sysazo.components.navilog.internal.http;

import android.os.Parcel;
import android.os.Parcelable;

public class HeaderData implements Parcelable {

    public static final Creator<HeaderData> CREATOR = new Creator<HeaderData>() {

        @Override
        public HeaderData createFromParcel(Parcel in) {
            return new HeaderData(in);
        }

        @Override
        public HeaderData[] newArray(int size) {
            return new HeaderData[size];
        }
    };

    private final String name;
    private final String value;

    public HeaderData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public int describeContents() {
        // Zero, because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, name then value, must match the read order in the Parcel constructor,
        // or the two fields would swap.
        dest.writeString(name);
        dest.writeString(value);
    }

    public HeaderData(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
