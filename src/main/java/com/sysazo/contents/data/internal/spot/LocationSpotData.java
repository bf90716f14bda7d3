package com.sysazo.contents.data.internal.spot;

import com.sysazo.contents.data.gson.spot.Spot;

/**
 * 地図上のスポットアイコンの地点.
 */
public class LocationSpotData extends LocationData {

    private static final long serialVersionUID = 1L;

    /** スポットコード */
    private String code;
    private Spot spot;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Spot getSpot() {
        return spot;
    }

    public void setSpot(Spot spot) {
        this.spot = spot;
    }
}
