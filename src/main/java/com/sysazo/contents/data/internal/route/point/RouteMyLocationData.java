/*
 * Represents the current position as a route point that carries only a display name, an index and
 * a passed flag. RoutePointCreator.createMyLocation supplies the name from a string resource. No
 * coordinates are stored, so getLatitude and getLongitude return 0, and isMyLocation returns true.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;

public class RouteMyLocationData implements IRoutePoint {

    private static final long serialVersionUID = 1L;
    /**
     * 未設定のインデックス.
     */
    final int INVALID_INDEX = -1;
    /**
     * 名前.
     */
    private final String name;
    /**
     * インデックス.
     */
    private int index;
    /**
     * 通過したかのフラグ.
     */
    private boolean isPassed;

    /**
     * 現在地クラスのコンストラクタ.
     *
     * @param name 名前
     */
    RouteMyLocationData(final String name) {
        this.name = name;
        // The index stays at the unset sentinel -1 until setIndex runs.
        index = INVALID_INDEX;
        isPassed = false;
    }

    @Override
    public IRoutePoint copy() {
        // Only the name is carried over, and the copy starts with index -1 and not passed. No new
        // String is built, so a null name copies without error.
        return new RouteMyLocationData(name);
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
        // Fixed 0, because this point stores no coordinates.
        return 0;
    }

    @Override
    public int getLongitude() {
        return 0;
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
        return true;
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
