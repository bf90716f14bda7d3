package com.sysazo.contents.data.internal.spot;

import java.io.Serializable;

/**
 * 座標(ミリ秒単位の緯度経度).
 */
public class LocationPositionData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int latitude;
    private int longitude;

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }
}
