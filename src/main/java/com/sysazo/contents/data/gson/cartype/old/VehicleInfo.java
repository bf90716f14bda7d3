/*
 * Gson wrapper whose only field, read from the JSON key "carType", holds one Vehicle that
 * getVehicleInfo returns.
 */
package com.sysazo.contents.data.gson.cartype.old;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 車種情報（旧）
 */
@Deprecated
public class VehicleInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("carType")
    private Vehicle carType;

    public VehicleInfo() {
    }

    public Vehicle getVehicleInfo() {
        return carType;
    }
}
