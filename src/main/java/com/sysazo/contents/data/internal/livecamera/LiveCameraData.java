/*
 * Holds a snapshot of one live-camera spot: its id, name, road, address and coordinates, plus the
 * caller's area, a timestamp and a favorite flag. The two spot-taking constructors copy fields out
 * of a LiveCameraSpotInfo, so later changes to that spot object do not reach this record. The
 * first stamps the current time and the second takes a caller-supplied date. deepCopy rebuilds an
 * instance through the no-argument constructor and the setters.
 */
package com.sysazo.contents.data.internal.livecamera;

import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo;

import java.io.Serializable;
import java.util.Date;

/**
 * ライブカメラのデータを扱うためのクラスです。<br>
 */
public class LiveCameraData implements Serializable {

    private static final long serialVersionUID = 1;

    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * setters.
     */
    String id;
    String name;
    String road;
    String area;
    String address;
    /**
     * Coordinates are kept as ints exactly as the spot's getLatitude and getLongitude return them;
     * no scaling is applied here.
     */
    int lat;
    int lon;
    Date date; //時間
    boolean favorite; //お気に入りか。

    /**
     * Leaves every field at its default (null, 0, false); deepCopy relies on it before filling
     * fields through the setters.
     */
    public LiveCameraData() {
    }

    /**
     * spot must be non-null because its getters are called at once; the date is taken from
     * System.currentTimeMillis at construction time.
     */
    public LiveCameraData(String area, LiveCameraSpotInfo spot, boolean favorite) {
        this.name = spot.getSpotName();
        this.id = spot.getId();
        this.lat = spot.getLatitude();
        this.lon = spot.getLongitude();
        this.area = area;
        this.road = spot.getRoadName();
        this.address = spot.getLocation();
        this.date = new Date(System.currentTimeMillis());
        this.favorite = favorite;
    }

    /**
     * Same copying as the other constructor, but the date is stored as given and may be null.
     */
    public LiveCameraData(String area, LiveCameraSpotInfo spot, boolean favorite, Date date) {
        this.name = spot.getSpotName();
        this.id = spot.getId();
        this.lat = spot.getLatitude();
        this.lon = spot.getLongitude();
        this.area = area;
        this.road = spot.getRoadName();
        this.address = spot.getLocation();
        this.date = date;
        this.favorite = favorite;
    }

    /**
     * ディープコピーしたインスタンスを生成して返します。
     *
     * @return ディープコピーしたインスタンス
     */
    public LiveCameraData deepCopy() {
        // Strings are immutable, so sharing them is harmless, but the same Date object is handed
        // to the copy, so calling setTime on it through either instance changes both.
        LiveCameraData instance = new LiveCameraData();
        instance.setName(this.name);
        instance.setId(this.id);
        instance.setLat(this.lat);
        instance.setLon(this.lon);
        instance.setArea(this.area);
        instance.setRoad(this.road);
        instance.setAddress(this.address);
        instance.setDate(this.date);
        instance.setFavorite(this.favorite);

        return instance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
