/*
 * Parking link for a spot: a code plus a flag that reads false when absent.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * 駐車場
 */
public class ParkingPartnership implements Serializable {

    private static final long serialVersionUID = 1L;

    String code; // コード
    boolean parking; // パーキング

    public String getCode() {
        return code;
    }

    public boolean isParking() {
        return parking;
    }
}
