/*
 * A traffic spot that adds an int type, a label and a detail text to the base spot, built either
 * from these values or from a Parcel.
 */
package com.sysazo.components.map3.render.mapIcon;

import android.os.Parcel;

import com.sysazo.components.common.location.NTGeoLocation;

public class NTTrafficSpot extends NTBaseSpot {

    /**
     * -1 remains the type when the no-argument constructor is used.
     */
    private int type = -1;
    private String label = null;
    private String detail = null;

    /**
     * 種別を取得します。
     * 
     * @return 種別
     */
    public int getType() {
        return type;
    }

    public NTTrafficSpot(int type, NTGeoLocation location, String label,
            String detail) {
        super();
        // The base setter stores the location in mLocation, which the parcel code reads and writes
        // directly.
        super.setLocation(location);
        this.type = type;
        this.label = label;
        this.detail = detail;
    }

    public NTTrafficSpot() {
        super();
    }

    // ---------- Parcelable 関係の実装 ---------- 
    private NTTrafficSpot(Parcel parcel) {
        // Only type, label, detail and location come from the parcel, in the order writeToParcel
        // writes them; zoom range and visibility keep their defaults.
        super();
        this.type = parcel.readInt();
        this.label = parcel.readString();
        this.detail = parcel.readString();
        this.mLocation = parcel.readParcelable(NTGeoLocation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Type, label, detail and location are written. Must match the read order in the Parcel
        // constructor.
        parcel.writeInt(type);
        parcel.writeString(label);
        parcel.writeString(detail);
        parcel.writeParcelable(mLocation, flags);
    }

    public static final Creator<NTTrafficSpot> CREATOR = new Creator<NTTrafficSpot>() {
        @Override
        public NTTrafficSpot createFromParcel(Parcel parcel) {
            return new NTTrafficSpot(parcel);
        }

        @Override
        public NTTrafficSpot[] newArray(int length) {
            return new NTTrafficSpot[length];
        }
    };
}
