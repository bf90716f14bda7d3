/*
 * Holds a named coordinate together with a road category given at construction. Unlike the other
 * point types, its constructor is public, so it can be built outside RoutePointCreator. The
 * category may be stored as null: getRoadCategory maps that to EMPTY, while copy passes the raw
 * value on unchanged. In the shown methods, index and passed flag are the only values changed
 * after construction.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;

public class RoutePointWithRoadData implements IRoutePoint {

    private static final long serialVersionUID = 1L;
    /**
     * 未設定のインデックス.
     */
    final int INVALID_INDEX = -1;
    /**
     * 名前.
     */
    String name;
    /**
     * 緯度.
     */
    int lat;
    /**
     * 経度.
     */
    int lon;
    /**
     * インデックス.
     */
    int index;
    /**
     * 通過したかのフラグ.
     */
    boolean isPassed;

    /**
     * カテゴリ.
     */
    NTCarRoadCategory category;

    /**
     * {@link RoutePointWithRoadData}のコンストラクタ。
     *
     * @param name 名前。
     * @param lat  緯度。
     * @param lon  経度。
     */
    public RoutePointWithRoadData(final String name, final int lat, final int lon, final NTCarRoadCategory category) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        // -1 marks an unset index until setIndex is called.
        index = INVALID_INDEX;
        isPassed = false;
        this.category = category;
    }

    @Override
    public NTCarRoadCategory getRoadCategory() {
        // A null stored category reads as EMPTY. For example, constructed with null gives EMPTY,
        // and constructed with EXPRESS gives EXPRESS.
        return category == null ? NTCarRoadCategory.EMPTY : category;
    }

    @Override
    public IRoutePoint copy() {
        // name must be non-null because new String(null) throws. The category is passed as-is, so
        // a null stays null in the copy, while index and passed flag reset to -1 and false.
        return new RoutePointWithRoadData(new String(name), lat, lon, category);
    }

    @Override
    public String getAddress() {
        return null;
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
