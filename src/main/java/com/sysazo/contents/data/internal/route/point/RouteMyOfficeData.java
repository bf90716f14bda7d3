/*
 * Turns the office location from a MyOffice into a route point, created by RoutePointCreator
 * because the constructor is package-private. Name, coordinates and address are fixed at
 * construction, and the index and passed flag are the only mutable state. The category, spot and
 * stay-time getters return null, EMPTY, 0 or false.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;

public class RouteMyOfficeData implements IRoutePoint {

    private static final long serialVersionUID = 1L;
    /**
     * 未設定のインデックス.
     */
    final int INVALID_INDEX = -1;
    /**
     * 名前.
     */
    final String name;
    /**
     * 緯度.
     */
    final int lat;
    /**
     * 経度.
     */
    final int lon;
    /**
     * インデックス.
     */
    int index;
    /**
     * 住所名.
     */
    final String address;
    /**
     * 通過したかのフラグ.
     */
    boolean isPassed;

    /**
     * {@link RouteMyOfficeData}のコンストラクタ。
     *
     * @param name 名前。
     * @param lat  緯度。
     * @param lon  経度。
     */
    RouteMyOfficeData(final String name, final int lat, final int lon, final String address) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        // The index begins at -1, the unset marker that getIndex returns until setIndex assigns a
        // position.
        index = INVALID_INDEX;
        this.address = address;
        isPassed = false;
    }

    @Override
    public IRoutePoint copy() {
        // Requires a non-null name and address, since new String(null) throws
        // NullPointerException. Index and passed flag are not copied, so the copy is unset (-1)
        // and not passed.
        return new RouteMyOfficeData(new String(name), lat, lon, new String(address));
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getCategoryCode() {
        return null;
    }

    @Override
    public String getCategoryName() {
        return null;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getLatitude() {
        return lat;
    }

    @Override
    public int getLongitude() {
        return lon;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getProviderId() {
        return null;
    }

    @Override
    public NTCarRoadCategory getRoadCategory() {
        // Fixed EMPTY, because an office point stores no road category.
        return NTCarRoadCategory.EMPTY;
    }

    @Override
    public String getSpotCode() {
        return null;
    }

    @Override
    public String getSpotId() {
        return null;
    }

    @Override
    public int getStayTime() {
        return 0;
    }

    @Override
    public boolean isGroupGoal() {
        return false;
    }

    @Override
    public boolean isMyLocation() {
        return false;
    }

    @Override
    public boolean isPassedPoint() {
        return isPassed;
    }

    @Override
    public int setIndex(final int index) {
        this.index = index;
        return index;
    }

    @Override
    public boolean setPassedPoint(final boolean isPassed) {
        this.isPassed = isPassed;
        return isPassed;
    }
}
