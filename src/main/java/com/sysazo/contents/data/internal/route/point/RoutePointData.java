/*
 * Holds a named coordinate with a road category. RoutePointCreator creates it for nodes, for saved
 * spots without ids, for additional data and for raw coordinates. The category starts as EMPTY and
 * changes only through setRoadCategory, which ignores null. Index and passed flag are the
 * remaining mutable state, and the spot, address and stay-time getters return null or 0.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;

/**
 * 名前と座標を持つ{@link IRoutePoint}。
 */
public class RoutePointData implements IRoutePoint {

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
     * 通過したかのフラグ.
     */
    boolean isPassed;

    /**
     * 道路種別.
     */
    NTCarRoadCategory category = NTCarRoadCategory.EMPTY;

    /**
     * {@link RoutePointData}のコンストラクタ。
     *
     * @param name 名前。
     * @param lat  緯度。
     * @param lon  経度。
     */
    RoutePointData(final String name, final int lat, final int lon) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        // Index -1 means unset until setIndex is called.
        index = INVALID_INDEX;
        isPassed = false;
    }

    @Override
    public IRoutePoint copy() {

        // The placeholder is written into this instance, so the original's getName also changes
        // after copy(). Without it, new String(name) would throw on null.
        if (name == null) {
            name = "指定した地点";
        }

        final RoutePointData copy = new RoutePointData(new String(name), lat, lon);
        // The category is carried over but the index and passed flag are not, so the copy starts
        // at -1 and not passed.
        copy.setRoadCategory(category);

        return copy;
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
    public NTCarRoadCategory getRoadCategory() {
        return category;
    }

    /**
     * 道路種別を設定する。
     *
     * @param category カテゴリ
     */
    public void setRoadCategory(final NTCarRoadCategory category) {

        // Ignoring null keeps category non-null, so getRoadCategory can return it directly.
        if (category == null) {
            return;
        }

        this.category = category;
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
