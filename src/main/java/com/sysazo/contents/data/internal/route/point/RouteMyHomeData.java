/*
 * Turns the home location from a MyHome, passed through RoutePointCreator, into a route point.
 * Name, coordinates and address are final, and only the index and passed flag change after
 * construction. The spot, category, stay-time and flag getters return null, EMPTY, 0 or false.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;

public class RouteMyHomeData implements IRoutePoint {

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
     * 住所名.
     */
    final String address;
    /**
     * インデックス.
     */
    int index;
    /**
     * 通過したかのフラグ.
     */
    boolean isPassed;

    /**
     * {@link RouteMyHomeData}のコンストラクタ。
     *
     * @param name 名前。
     * @param lat  緯度。
     * @param lon  経度。
     */
    RouteMyHomeData(final String name, final int lat, final int lon, final String address) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.address = address;
        isPassed = false;
        // -1 marks the index as unset until setIndex is called.
        index = INVALID_INDEX;
    }

    @Override
    public IRoutePoint copy() {
        // new String(name) and new String(address) throw NullPointerException on null, so copying
        // requires both to be non-null. The copy's index resets to -1 and its passed flag to
        // false, whatever the original held.
        return new RouteMyHomeData(new String(name), lat, lon, new String(address));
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
        // Fixed EMPTY, because this point stores no road category of its own.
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
