/*
 * Carries one int of mileage info for a spot across Android Parcel. writeToParcel and the Parcel
 * constructor write and read only that int; if fields are added, both must keep the same order.
 */
package com.sysazo.components.map3.render.mapIcon.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地点のマイレージ(ポイント)情報. info が 1 の地点はマイレージ対象として表示する.
 */
public class NTMileage implements Parcelable {

    public static final Creator<NTMileage> CREATOR = new Creator<NTMileage>() {
        @Override
        public NTMileage createFromParcel(Parcel in) {
            return new NTMileage(in);
        }

        @Override
        public NTMileage[] newArray(int size) {
            return new NTMileage[size];
        }
    };

    private int info;

    /**
     * Leaves info at 0.
     */
    public NTMileage() {
    }

    protected NTMileage(Parcel in) {
        // Must read in the same order writeToParcel writes.
        this.info = in.readInt();
    }

    /** マイレージ情報の種別. 1 はマイレージ対象 */
    public int getInfo() {
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.info);
    }
}
