/*
 * Latitude and longitude are held as int rather than floating point; the scale is set by the data
 * source.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * 座標情報
 */
public class Coordinate implements Serializable {

    private static final long serialVersionUID = 1L;
    int lat; // 緯度
    int lon; // 経度

    public int getLat() {
        return lat;
    }

    public int getLon() {
        return lon;
    }
}
