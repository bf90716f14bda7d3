package com.sysazo.contents.data.internal.spot;

import java.io.Serializable;

/**
 * 地点の名称と座標(ミリ秒). スポット詳細を開く地点データの共通部分.
 */
public abstract class LocationData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int lat;
    private int lon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLat() {
        return lat;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public int getLon() {
        return lon;
    }

    public void setLon(int lon) {
        this.lon = lon;
    }
}
